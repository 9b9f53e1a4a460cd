/*
 * Abstract TTF provider subtype with no members of its own yet.
 */
package ru.dorrara.icons.providers;

public abstract class RowTTFProvider extends TTFProvider {
}
