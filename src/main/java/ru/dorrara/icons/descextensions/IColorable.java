package ru.dorrara.icons.descextensions;

import javafx.scene.paint.Color;

/**
 * для иконок которые позволяют выставлить в свойствах свой цвет<br>
 * дескрипторы, поддерживающие цвет, также реализуют данный интерфейс
 */
public interface IColorable {
    
    /**
     * Single-colour variant; multi-colour descriptors use IMultiColorable instead.
     */
    public Color getIconColor();
}
