package ru.dorrara.fx.form;

import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.stage.Stage;

import ru.dorrara.fx.app.AppException;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.form.valid.ValidMan;
import ru.dorrara.tc.TaskContext;

/**
 * Базовый контроллер формы, открываемой FXFormLauncher. Порядок: init() до показа окна,
 * afterInit() после показа; OK (handleOK в FXML) - проверки формы, затем onOK(), true закрывает
 * форму; Cancel (handleCancel) закрывает форму.
 *
 * @param <R> тип результата формы
 */
public abstract class JInvFXFormController<R> {

    private TaskContext taskContext;
    private ViewContext viewContext;
    private ResourceBundle bundle;
    private Map<String, Object> initProperties;
    private Stage stage;
    private FXFormLauncher<R> launcher;
    private final ValidMan validMan = new ValidMan();
    /**
     * Starts as WAIT. Only FXFormLauncher moves it to ACTIVE, after afterInit succeeds.
     */
    private final ReadOnlyObjectWrapper<StateEnum> state = new ReadOnlyObjectWrapper<>(StateEnum.WAIT);

    /**
     * Вызывает FXFormLauncher после загрузки FXML.
     */
    void setup(FXFormLauncher<R> launcher, TaskContext taskContext, Stage stage, ResourceBundle bundle, Map<String, Object> initProperties) {
        this.launcher = launcher;
        this.taskContext = taskContext;
        this.stage = stage;
        // The form's own window context, distinct from the context the form was opened from.
        this.viewContext = new ViewContext(stage);
        this.bundle = bundle;
        this.initProperties = initProperties;
    }

    /**
     * Подготовка формы до показа окна.
     */
    protected void init() throws Exception {
    }

    /**
     * Работа после показа окна; AppException закрывает форму.
     */
    protected void afterInit() throws AppException {
    }

    /**
     * Сохранение по OK после успешных проверок формы; true - форму закрыть.
     */
    protected boolean onOK() {
        return true;
    }

    @FXML
    protected void handleOK() {
        // launcher is set only in setup(), so these handlers need a form opened through
        // FXFormLauncher.
        launcher.ok();
    }

    @FXML
    protected void handleCancel() {
        launcher.close(false);
    }

    public TaskContext getTaskContext() {
        return taskContext;
    }

    /**
     * Контекст окна формы (владелец её сообщений).
     */
    public ViewContext getViewContext() {
        return viewContext;
    }

    public Map<String, Object> getInitProperties() {
        return initProperties;
    }

    public ValidMan getValidMan() {
        return validMan;
    }

    public void setTitle(String title) {
        // Usable from init() onward, since setup() runs first.
        stage.setTitle(title);
    }

    String getTitle() {
        return stage.getTitle();
    }

    public String getBundleString(String key) {
        // Needs a bundle given to the launcher. An unknown key throws MissingResourceException.
        return bundle.getString(key);
    }

    /**
     * Сообщение об ошибке в окне формы.
     */
    public void handleException(Throwable th) {
        // Alerts are owned by this form's window, not by the window that opened it.
        JInvErrorService.handleException(viewContext, th);
    }

    public StateEnum getState() {
        return state.get();
    }

    public ReadOnlyObjectProperty<StateEnum> stateProperty() {
        return state.getReadOnlyProperty();
    }

    void setState(StateEnum value) {
        state.set(value);
    }

}
