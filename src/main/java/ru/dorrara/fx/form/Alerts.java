/*
 * Shows modal info and error dialogs. Both public methods pass to show, which reposts itself onto
 * the JavaFX application thread when called from elsewhere and then blocks in showAndWait. An
 * error dialog carries the exception's stack trace as expandable text.
 */
package ru.dorrara.fx.form;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;

/**
 * Модальные сообщения пользователю. Вне потока JavaFX показ передаётся в него.
 */
public class Alerts {

    /**
     * Информационное сообщение; title == null - заголовок по умолчанию.
     */
    public static void info(ViewContext vc, String title, String message) {
        show(vc, Alert.AlertType.INFORMATION, title, message, null);
    }

    /**
     * Сообщение об ошибке; стек исключения ex (если есть) - в раскрываемой части.
     */
    public static void error(ViewContext vc, Throwable ex, String title, String message) {
        show(vc, Alert.AlertType.ERROR, title, message, ex);
    }

    private static void show(ViewContext vc, Alert.AlertType type, String title, String message, Throwable ex) {
        // Off the FX thread the call returns at once and the dialog appears later, so the caller
        // does not wait for the user.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> show(vc, type, title, message, ex));
            return;
        }
        Alert alert = new Alert(type, message);
        // With no header, the message is the only text in the body.
        alert.setHeaderText(null);
        if (title != null) {
            alert.setTitle(title);
        }
        // Without a context or window the alert has no owner, which JInvErrorService relies on
        // when it is given a null context.
        if (vc != null && vc.getWindow() != null) {
            alert.initOwner(vc.getWindow());
        }
        if (ex != null) {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            alert.getDialogPane().setExpandableContent(new TextArea(trace.toString()));
        }
        alert.showAndWait();
    }

}
