/*
 * Creates buttons for standard form actions. Each ActionTypeEnum constant names an icon glyph and
 * a key in the "fore" bundle. createButton puts the constant's getLabel graphic, the tooltip text
 * for that key and the caller's handler on a new JInvButton.
 */
package ru.dorrara.fx.form;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Tooltip;

import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.icons.IBaseIconDescriptor;
import ru.dorrara.icons.enums.IconSize;

/**
 * Кнопки стандартных действий форм: иконка действия и подсказка из bundle "fore".
 */
public class ActionFactory {

    /**
     * Loaded once when the class initializes; a missing key fails only in createButton, with
     * MissingResourceException.
     */
    private static final ResourceBundle fore = ResourceBundle.getBundle("fore");

    /**
     * Стандартные действия: глиф иконки (IconFactory) и ключ подсказки в "fore".
     */
    public enum ActionTypeEnum implements IBaseIconDescriptor {
        SEARCH("fa_search", "ACTION.SEARCH");

        private final String iconId;
        private final String textKey;

        ActionTypeEnum(String iconId, String textKey) {
            this.iconId = iconId;
            this.textKey = textKey;
        }

        /**
         * Every action icon is small.
         */
        @Override
        public IconSize getIconSize() {
            return IconSize.SMALL;
        }

        @Override
        public String getCompatibleID() {
            return iconId;
        }
    }

    public static ButtonBase createButton(ActionTypeEnum type, EventHandler<ActionEvent> handler) {
        JInvButton button = new JInvButton();
        button.setGraphic(type.getLabel());
        // textKey is private to the enum but readable here because the enum is nested in this
        // class.
        button.setTooltip(new Tooltip(fore.getString(type.textKey)));
        button.setOnAction(handler);
        return button;
    }

}
