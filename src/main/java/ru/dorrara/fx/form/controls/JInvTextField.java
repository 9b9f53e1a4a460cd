package ru.dorrara.fx.form.controls;

import javafx.scene.control.TextField;

/**
 * Текстовое поле форм.
 */
public class JInvTextField extends TextField {

    /**
     * Только чтение: текст виден, но не редактируется.
     */
    public void setReadOnly(boolean value) {
        // Read-only maps to non-editable; passing false makes the field editable again.
        setEditable(!value);
    }

}
