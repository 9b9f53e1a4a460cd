package ru.dorrara.fx.form.controls;

import javafx.scene.control.ComboBox;

/**
 * Комбобокс форм; автодополнение по его списку - JInvBindings.bindAutoCompletion.
 */
public class JInvComboBox<T> extends ComboBox<T> {
}
