/*
 * Describes an icon with no GUI toolkit behind it: an ID of type T, color and size behavior, and
 * the provider that resolves it.
 */
package ru.dorrara.icons.nogui;

import ru.dorrara.icons.behaviors.ColorBehavior;
import ru.dorrara.icons.behaviors.SizeBehavior;
import ru.dorrara.icons.providers.IProvider;

public interface NoGuiIcon<T> {
    T getID();
    ColorBehavior getColorBehavior();
    SizeBehavior getSizeBehavior();
    IProvider getProvider();
}
