package ru.dorrara.fx.app.es;

import java.lang.invoke.MethodHandles;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.ViewContext;

/**
 * Обработка ошибок приложения: запись в журнал и сообщение пользователю.
 */
public class JInvErrorService {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private static final ResourceBundle fore = ResourceBundle.getBundle("fore");

    /**
     * vc может быть null: алерт тогда без окна-владельца.
     */
    public static void handleException(ViewContext vc, Throwable th) {
        // Logged before the alert, because the alert may block until closed or be deferred to the
        // FX thread.
        logger.error("[Inv-Common] - Error", th);
        // Exceptions without a message, such as a bare NullPointerException, show their class name
        // through toString().
        String message = th.getMessage() != null ? th.getMessage() : th.toString();
        Alerts.error(vc, th, fore.getString("ERROR_TITLE"), message);
    }

}
