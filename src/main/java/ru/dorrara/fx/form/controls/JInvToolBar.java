package ru.dorrara.fx.form.controls;

import javafx.scene.control.ToolBar;

/**
 * Панель инструментов форм.
 */
public class JInvToolBar extends ToolBar {
}
