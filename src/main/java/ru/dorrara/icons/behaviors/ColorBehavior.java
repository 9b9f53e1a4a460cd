package ru.dorrara.icons.behaviors;

import javafx.scene.control.Labeled;

/**
 * Данный интерфейс, необходим для реализации паттерна delegation.
 * Сами цвета находятся в Color-дексрипторе, a ether(Glyphs), FontAwesome и т.д. непонимают цветов. Во всех этих классах мы с одной стороны реализуем данный интерфейс,
 * а с другой - вытаскиваем установленный цвет из дескриптора и отдаем ким-либо уже в готовом виде.
 * Данный интерфейс позволяет достаточно просто компоновать классы
 */
public interface ColorBehavior {
    /**
     * Returns the same type it receives, so calls can be chained without casting, e.g. a Button
     * stays a Button.
     */
    public <T extends Labeled> T changeColor(T el);    
}
