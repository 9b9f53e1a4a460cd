/*
 * Opens the password-change form as a modal dialog over the given view context, using the
 * application's common task context and the "fore" bundle. Any throwable goes to the error service
 * and the method returns false.
 */
package ru.dorrara.fx.app.user;

import java.util.HashMap;
import java.util.ResourceBundle;

import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.app.user.chpswd.ChPswdController;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class UserService {

    public static boolean changePassword(ViewContext vc) {
        try {
            TaskContext tc = BaseApp.APP().getCommonTaskContext();
            FXFormLauncher<Boolean> dialog = new FXFormLauncher<>(tc, vc, ChPswdController.class, ResourceBundle.getBundle("fore"));
            dialog.initProperties(new HashMap<>()).modal(true).show();
            // The dialog's Boolean result is not read here, so true only means that no exception
            // was thrown.
            return true;
        } catch (Throwable th) {
            JInvErrorService.handleException(vc, th);
            return false;
        }

    }
}
