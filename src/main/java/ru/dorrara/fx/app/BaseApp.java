package ru.dorrara.fx.app;

import javafx.application.Application;
import javafx.stage.Stage;
import ru.dorrara.fx.app.frame.MainFrame;
import ru.dorrara.fx.app.property.AppProperties;
import ru.dorrara.fx.app.property.PropertiesTypeEnum;
import ru.dorrara.fx.app.property.SMR_AppProperties;
import ru.dorrara.login.Logon;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.xxi.impl.XXIMenuLoader;

/**
 * Приложение: вход в БД по командной строке (Logon.login: --ru.dorrara.userid=..., --tns_admin=...),
 * общий контекст задачи и главное окно с меню --ru.dorrara.menu=&lt;код меню xmnb.cmnbmna&gt;.
 * Запуск - Launcher.
 */
public class BaseApp extends Application {

    /**
     * Параметр командной строки: код меню главного окна.
     */
    public static final String MENU = "ru.dorrara.menu";

    private static volatile BaseApp app;

    private TaskContext commonTaskContext;
    private SMR_AppProperties smrProperties;

    /**
     * Работающее приложение; null, пока его нет.
     */
    public static BaseApp APP() {
        return app;
    }

    @Override
    public void init() {
        // Login receives all raw arguments, named and unnamed, and runs before the task context is
        // created.
        Logon.login(getParameters().getRaw().toArray(new String[0]));
        commonTaskContext = new TaskContext();
        smrProperties = new SMR_AppProperties(commonTaskContext);
        // app is assigned last, so APP() stays null while init runs or if it throws.
        app = this;
    }

    @Override
    public void start(Stage stage) {
        stage.setTitle(Tags.PRODUCT);
        // Without --ru.dorrara.menu the loader gets a null menu code.
        new MainFrame(stage, new XXIMenuLoader(commonTaskContext, getParameters().getNamed().get(MENU)));
        stage.show();
    }

    @Override
    public void stop() {
        // After shutdown APP() returns null again.
        app = null;
    }

    public TaskContext getCommonTaskContext() {
        return commonTaskContext;
    }

    /**
     * PRP - системные свойства Java, SMR - свойства текущего филиала пользователя.
     */
    public AppProperties getProperties(PropertiesTypeEnum type) {
        // PRP reads JVM system properties on every call. SMR goes through the branch cache, which
        // loads on first use.
        return type == PropertiesTypeEnum.PRP ? System::getProperty : smrProperties;
    }

}
