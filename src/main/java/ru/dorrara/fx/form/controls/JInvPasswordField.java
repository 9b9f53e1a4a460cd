package ru.dorrara.fx.form.controls;

import javafx.scene.control.PasswordField;

/**
 * Поле ввода пароля форм.
 */
public class JInvPasswordField extends PasswordField {

    /**
     * Только чтение: поле не редактируется.
     */
    public void setReadOnly(boolean value) {
        // Read-only maps to non-editable; passing false makes the field editable again.
        setEditable(!value);
    }

}
