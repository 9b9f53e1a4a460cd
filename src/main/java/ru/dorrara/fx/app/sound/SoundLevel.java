package ru.dorrara.fx.app.sound;

import java.util.ResourceBundle;

/**
 * Уровни звукового сопровождения (при выводе форм, алёртов и т.п.)
 * Позволяет установить режим работы со звуком.
 */

public enum SoundLevel {

    /**
     * Levels are listed from silent to everything, so reordering changes any comparison by
     * ordinal.
     */
    OFF,
    ERROR, // только ошибки
    WARNING,
    QUESTION,
    ALL;

    private static final ResourceBundle fore = ResourceBundle.getBundle("fore");
    private static final String sound_ = "SOUND_";

    /**
     * Label is the "fore" bundle entry SOUND_ plus the name, so renaming a constant needs a
     * matching bundle key.
     */
    @Override
    public String toString() {
        return fore.getString(sound_ + this.name());
    }
}
