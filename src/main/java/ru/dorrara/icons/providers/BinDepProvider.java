/*
 * Abstract provider base that adds nothing to IProvider; subclasses supply getImage.
 */
package ru.dorrara.icons.providers;

public abstract class BinDepProvider implements IProvider {
}
