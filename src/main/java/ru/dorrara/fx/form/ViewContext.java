package ru.dorrara.fx.form;

import javafx.stage.Window;

/**
 * Контекст представления: окно, которому принадлежат открываемые из него формы и алерты.
 */
public class ViewContext {

    private final Window window;

    /**
     * window may be null; alerts and forms opened from it then get no owner.
     */
    public ViewContext(Window window) {
        this.window = window;
    }

    public Window getWindow() {
        return window;
    }

}
