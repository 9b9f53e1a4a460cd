package ru.dorrara.fx.app;

import javafx.application.Application;

/**
 * Точка входа: на class path главный класс не должен наследовать Application.
 */
public class Launcher {

    public static void main(String[] args) {
        // Blocks until the application exits.
        Application.launch(BaseApp.class, args);
    }

}
