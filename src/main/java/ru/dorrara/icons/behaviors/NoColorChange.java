package ru.dorrara.icons.behaviors;

import javafx.scene.control.Labeled;

/**
 * Данный класс просто не изменит значение цвета. Код в методах FA-дескриптора не будет загрязнен проверками на Null
 */
public class NoColorChange implements ColorBehavior{
    
    @Override
    public <T extends Labeled> T changeColor(T el){
        // Null-object variant: returns the argument unchanged, so callers can always invoke a
        // behavior instead of checking for null.
        return el;
    }
    
}
