package ru.dorrara.fx.app.sound;

/**
 * Перечень звуков, сопровождающих соответствующие уровни вывода информации.
 */
public enum SoundType {

    /**
     * Sound kinds that go with the levels of shown information.
     */
    INFO,
    QUESTION,
    WARNING,
    ERROR
}
