package ru.dorrara.fx.form.controls;

import javafx.scene.control.Button;

/**
 * Кнопка форм.
 */
public class JInvButton extends Button {
}
