/*
 * Lists three button display modes; toString shows each one as a localized label from the "fore"
 * bundle.
 */
package ru.dorrara.fx.app.service.view;

import java.util.ResourceBundle;

/**
 * Варианты отображения иконок в кнопках
 */
public enum ButtonIconView {

    ICON,
    ICON_WITH_TEXT,
    TEXT,
    ;

    @Override
    public String toString() {
        // For ICON_WITH_TEXT the key looked up is BUTTON_ICON_VIEW_ICON_WITH_TEXT.
        return bundle.getString("BUTTON_ICON_VIEW_" + name());
    }

    private static ResourceBundle bundle = ResourceBundle.getBundle("fore");
}
