/*
 * Abstract, empty base for NoGuiIcon implementations, leaving all four accessors to subclasses.
 */
package ru.dorrara.icons.nogui;

public abstract class NoGuiIconImpl<T> implements NoGuiIcon<T> {
}
