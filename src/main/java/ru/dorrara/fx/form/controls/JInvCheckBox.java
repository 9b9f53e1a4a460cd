package ru.dorrara.fx.form.controls;

import javafx.scene.control.CheckBox;

/**
 * Флажок форм.
 */
public class JInvCheckBox extends CheckBox {
}
