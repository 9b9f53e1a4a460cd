package ru.dorrara.fx.form.controls.combobox;

import javafx.scene.control.ComboBox;

/**
 * Простой комбобокс выбора из списка.
 */
public class JInvComboBoxSimple<T> extends ComboBox<T> {

    /**
     * Выбирает значение в списке; оно же становится значением комбобокса.
     */
    public void setSelectedValue(T value) {
        // Selecting through the selection model keeps the selected item and the value in step.
        getSelectionModel().select(value);
    }
}
