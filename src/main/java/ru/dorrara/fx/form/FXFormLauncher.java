/*
 * Opens a form from FXML and reports how it closed. The FXML is found beside the controller class
 * under its simple name, or at a class-path path. show loads it with the bundle, gets the
 * controller, wires it through setup and runs init before the stage is shown. It then shows the
 * stage, runs afterInit and sets the controller's state to ACTIVE. The controller's OK and Cancel
 * handlers call ok and close. Closing records the result, and the hidden handler passes it to
 * closeCallback. Builder setters take effect only if called before show.
 */
package ru.dorrara.fx.form;

import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.valid.Validator;
import ru.dorrara.tc.TaskContext;

/**
 * Открывает форму по FXML: по классу контроллера (FXML рядом с классом под его именем,
 * &lt;Controller&gt;.fxml) или по пути FXML в class path (контроллер - из fx:controller). FXML
 * загружается в show() с заданным bundle.
 *
 * @param <R> тип результата формы
 */
public class FXFormLauncher<R> {

    /**
     * Логгер
     */
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final TaskContext taskContext;
    private final ViewContext viewContext;
    private final Class<? extends JInvFXFormController<R>> controllerClass;
    private final String fxmlPath;
    /**
     * Not final: bundle() may replace it, and the path constructor leaves it null unless bundle()
     * is called.
     */
    private ResourceBundle bundle;
    private Map<String, Object> initProperties;
    private boolean modal;
    private Consumer<ResultForm<R>> closeCallback;

    /**
     * controller and stage are set only in show, so ok and close assume show has run.
     */
    private JInvFXFormController<R> controller;
    private Stage stage;
    /**
     * Stays false until close(true); the hidden handler reads it, so closing by the window's own
     * button reports false.
     */
    private boolean result;

    public FXFormLauncher(TaskContext taskContext, ViewContext viewContext, Class<? extends JInvFXFormController<R>> controllerClass, ResourceBundle bundle) {
        this.taskContext = taskContext;
        this.viewContext = viewContext;
        this.controllerClass = controllerClass;
        this.fxmlPath = null;
        this.bundle = bundle;
    }

    /**
     * @param fxmlPath путь FXML в class path без ведущего "/", например
     *                 "ru/dorrara/fx/form/dialogbranch/DialogBranch.fxml"
     */
    public FXFormLauncher(TaskContext taskContext, ViewContext viewContext, String fxmlPath) {
        this.taskContext = taskContext;
        this.viewContext = viewContext;
        this.controllerClass = null;
        this.fxmlPath = fxmlPath;
    }

    public FXFormLauncher<R> initProperties(Map<String, Object> value) {
        this.initProperties = value;
        return this;
    }

    public FXFormLauncher<R> modal(boolean value) {
        this.modal = value;
        return this;
    }

    public FXFormLauncher<R> bundle(ResourceBundle value) {
        this.bundle = value;
        return this;
    }

    /**
     * Вызывается при закрытии формы с её результатом.
     */
    public FXFormLauncher<R> closeCallback(Consumer<ResultForm<R>> value) {
        this.closeCallback = value;
        return this;
    }

    /**
     * Загружает FXML, вызывает init() контроллера, показывает окно и вызывает afterInit(). Ошибка
     * загрузки или init() - исключение (окно не показано); AppException в afterInit() закрывает
     * форму и сообщается пользователю.
     */
    public void show() {
        URL url = getFxmlUrl();
        stage = new Stage();
        try {
            // In class mode a new instance from the public no-argument constructor is given to the
            // loader before load; in path mode the loader builds the controller from
            // fx:controller.
            FXMLLoader loader = new FXMLLoader(url, bundle);
            if (controllerClass != null) {
                loader.setController(controllerClass.getDeclaredConstructor().newInstance());
            }
            Parent root = loader.load();
            controller = loader.getController();
            // setup must come before init so the controller already has its stage, context, bundle
            // and init properties.
            controller.setup(this, taskContext, stage, bundle, initProperties);
            controller.init();
            stage.setScene(new Scene(root));
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException("[Inv-Common] - Error on open form " + url + ": " + ex.getMessage(), ex);
        }
        // Owner and modality are set before show. A modal form with an owner blocks only that
        // window; without an owner it blocks the whole application.
        if (viewContext != null && viewContext.getWindow() != null) {
            stage.initOwner(viewContext.getWindow());
        }
        if (modal) {
            stage.initModality(stage.getOwner() != null ? Modality.WINDOW_MODAL : Modality.APPLICATION_MODAL);
        }
        // Runs on any hiding, including the window's own close button, when result is still false.
        stage.setOnHidden(e -> {
            if (closeCallback != null) {
                closeCallback.accept(new ResultForm<>(result));
            }
        });
        stage.show();
        try {
            // The stage is already showing, so any exception here closes it with result false, and
            // the state stays WAIT.
            controller.afterInit();
            controller.setState(StateEnum.ACTIVE);
        } catch (Exception ex) {
            close(false);
            JInvErrorService.handleException(viewContext, ex);
        }
    }

    private URL getFxmlUrl() {
        // Class mode resolves beside the controller, e.g. Foo.fxml in the same package as Foo.
        // Path mode asks the class loader, which expects no leading slash.
        URL url = controllerClass != null
                ? controllerClass.getResource(controllerClass.getSimpleName() + ".fxml")
                : FXFormLauncher.class.getClassLoader().getResource(fxmlPath);
        if (url == null) {
            throw new IllegalArgumentException("[Inv-Common] - FXML not found: "
                    + (controllerClass != null ? controllerClass.getName() + ".fxml" : fxmlPath));
        }
        return url;
    }

    /**
     * OK: проверки формы; первая неуспешная - сообщение, форма остаётся; затем onOK(), true
     * закрывает форму.
     */
    void ok() {
        // A non-null result is the first failed check; null means all checks passed.
        Validator.Result res = controller.getValidMan().validateForm(controller);
        if (res != null) {
            logger.debug("[Inv-Common] - Form validation failed: {}", res.getMessage());
            // A failure carrying an exception goes through the controller's error handler;
            // otherwise its message is shown under the form's title.
            if (res.getException() != null) {
                controller.handleException(res.getException());
            } else {
                Alerts.error(controller.getViewContext(), null, controller.getTitle(), res.getMessage());
            }
            return;
        }
        // onOK returning false keeps the form open.
        if (controller.onOK()) {
            close(true);
        }
    }

    void close(boolean ok) {
        // Set before closing because stage.close fires the hidden handler, which reads result.
        result = ok;
        stage.close();
    }

}
