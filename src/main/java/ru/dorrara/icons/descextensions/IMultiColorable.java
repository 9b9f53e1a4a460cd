package ru.dorrara.icons.descextensions;

import java.util.List;

import javafx.scene.paint.Color;

/**
 * для иконок которые позволяют выставлить в свойствах свои цвета<br>
 * дескрипторы, поддерживающие цвет, могут вместо одного значения возвращать список цветов
 */
public interface IMultiColorable {

    /**
     * Lets one descriptor carry several colours, for example one for each layer of a combined
     * icon.
     */
    public List<Color> getIconColorList();
    
}
