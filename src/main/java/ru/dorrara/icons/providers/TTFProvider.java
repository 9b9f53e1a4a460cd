/*
 * Shared base of the TTF providers, holding the BUTTON_TTF prefix string constant.
 */
package ru.dorrara.icons.providers;

public abstract class TTFProvider implements IProvider {  // parent всех TTF

    public static final String BUTTON_TTF = "button_ttf:";
}
