/*
 * Opens the modal branch-selection dialog, but first checks that the application properties allow
 * changing the branch. The dialog is built from its FXML using this package's resource bundle and
 * the common task context. The caller's callback receives the form result when the dialog closes.
 */
package ru.dorrara.fx.form.dialogbranch;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.app.property.PropertiesTypeEnum;
import ru.dorrara.fx.form.FXFormLauncher;
import ru.dorrara.fx.form.ResultForm;
import ru.dorrara.fx.form.ViewContext;
import ru.dorrara.tc.TaskContext;

public class DialogBranch {

    /**
     * Логгер
     */
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private static final ResourceBundle G_BUNDLE = ResourceBundle.getBundle("ru.dorrara.fx.form.dialogbranch.DialogBranchBndl");


    public static void showDialog(ViewContext viewContext) {

        // Delegates with a no-op callback, so the form result is discarded.
        showDialog(viewContext, c -> {});

    }

    public static void showDialog(ViewContext viewContext, Consumer<ResultForm<Object>> callback) {

        try {
            TaskContext tc = BaseApp.APP().getCommonTaskContext();
            //--- проверка доступности работы с филиалом
            if (!BaseApp.APP().getProperties(PropertiesTypeEnum.PRP).getBooleanProperty("ru.dorrara.app.allow_change_filial", false)) {
                // The property defaults to false, so the dialog opens only when it is explicitly
                // true; otherwise this exception is thrown and caught just below.
                throw new IllegalAccessException(G_BUNDLE.getString("ALLOW_CHANGE_FILIAL.ERROR_MSG"));
            }


            new FXFormLauncher<>(tc,
                    viewContext,
                    "ru/dorrara/fx/form/dialogbranch/DialogBranch.fxml")

                    .initProperties(new HashMap<>())
                    .modal(true)
                    .bundle(G_BUNDLE)

                    .closeCallback(callback)
                    .show();


        } catch (IllegalAccessException ex) {
            // The exception is reported here and not rethrown, so callers never see it, and the
            // callback is never registered or invoked.
            JInvErrorService.handleException(null, ex);
        }

    }


}
