/*
 * Interface for reporting an icon's size setting and applying it to a Label.
 */
package ru.dorrara.icons.behaviors;

import javafx.scene.control.Label;

import ru.dorrara.icons.enums.IconSize;

public interface SizeBehavior {
    
    public IconSize getSize();
    
    public <T extends Label> T changeSize(T el);
    
}
