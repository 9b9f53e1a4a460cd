/*
 * Starts BaseApp the way Application.launch would: parameters registered, then init, then start on
 * the FX thread. It inserts menu rows into xmnb under the menu name "TEST_START" and deletes them
 * again at the end. The class-wide app and stage are shared by both tests. One test walks the menu
 * built from those rows and fires an item whose class and method come from the table; the other
 * fires an item whose class does not exist and waits for the error dialog. initApp, showMain and
 * close are static, so DialogsTest reuses them.
 */
package ru.dorrara.fx.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorrara.fx.FxToolkit.onFx;

import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.javafx.application.ParametersImpl;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import ru.dorrara.StandIn;
import ru.dorrara.fx.FxToolkit;
import ru.dorrara.fx.form.ViewContext;

/**
 * The start under Xvfb: BaseApp as Application.launch runs it (parameters, init, start), against the stand-in.
 */
public class BaseAppTest {

    private static BaseApp app;
    private static Stage stage;
    /**
     * Written on the FX thread by the menu item and read by the test thread, so it is volatile.
     */
    private static volatile ViewContext chosen;

    /** The menu item "Выбрать" of the test menu calls this. */
    public static void chosen(ViewContext vc) {
        // Must stay public static with a single ViewContext parameter: row 901 names this class
        // and method "chosen", and firing that item passes the window's ViewContext here.
        chosen = vc;
    }

    /** Starts the toolkit (once) and an initialised BaseApp logged in as SA with the given menu. */
    static BaseApp initApp(String menu) {
        FxToolkit.start();
        BaseApp app = new BaseApp();
        // The named parameters carry the user id built by StandIn.userId, the tns_admin directory
        // and the menu name, which selects xmnb rows by cmnbmna.
        ParametersImpl.registerParameters(app, new ParametersImpl(List.of(
                "--ru.dorrara.userid=" + StandIn.userId('F', "SA", "pw"), "--tns_admin=stubs/tns", "--ru.dorrara.menu=" + menu)));
        // init must run before start, since start shows the menu and uses the session prepared
        // here.
        app.init();
        return app;
    }

    @BeforeAll
    static void start() throws Exception {
        app = initApp("TEST_START");
        // Rows build Тест → {Ещё, Нет класса} by iOrdBy, with Ещё → Вложенное → Выбрать; 910 names
        // a class that does not exist.
        try (Statement st = app.getCommonTaskContext().getConnection().createStatement()) {
            // 901 comes before its parent 902 in the loader's order (imnbref 902 < 905).
            st.executeUpdate("INSERT INTO xmnb (imnbid, cmnbmna, cmnbname, imnbref, iOrdBy, cJava_Class, cJava_Method) VALUES "
                    + "(900, 'TEST_START', 'Тест', NULL, 1, NULL, NULL), (905, 'TEST_START', 'Ещё', 900, 1, NULL, NULL), "
                    + "(910, 'TEST_START', 'Нет класса', 900, 2, 'ru.dorrara.NoSuchClass', 'show'), "
                    + "(901, 'TEST_START', 'Выбрать', 902, 1, 'ru.dorrara.fx.app.BaseAppTest', 'chosen'), "
                    + "(902, 'TEST_START', 'Вложенное', 905, 1, NULL, NULL)");
        }
        // Committed before showMain, so the rows are stored when start builds the menu.
        app.getCommonTaskContext().commit();
        stage = showMain(app);
    }

    @AfterAll
    static void stop() throws Exception {
        // The window is hidden and the app stopped before the test rows are deleted.
        close(stage);
        app.stop();
        try (Statement st = app.getCommonTaskContext().getConnection().createStatement()) {
            st.executeUpdate("DELETE FROM xmnb WHERE cmnbmna = 'TEST_START'");
        }
        app.getCommonTaskContext().commit();
    }

    /** Shows the main window of app. */
    static Stage showMain(BaseApp app) throws Exception {
        // Application.start must run on the FX thread; onFx waits up to 30 s for it and rethrows
        // any failure.
        return onFx(() -> {
            Stage s = new Stage();
            app.start(s);
            return s;
        });
    }

    static void close(Window window) throws Exception {
        onFx(() -> {
            window.hide();
            return null;
        });
    }

    private static List<String> texts(List<? extends MenuItem> items) {
        return items.stream().map(MenuItem::getText).collect(Collectors.toList());
    }

    @Test
    void startShowsMenuFromXmnbAndItemCallsItsMethod() throws Exception {
        assertSame(app, BaseApp.APP());
        assertTrue(stage.isShowing());
        // The main scene's root is a BorderPane with the MenuBar in its top slot.
        MenuBar bar = (MenuBar) ((BorderPane) stage.getScene().getRoot()).getTop();
        Menu top = bar.getMenus().get(0);
        assertEquals(List.of("Тест"), texts(bar.getMenus()));
        assertEquals(List.of("Ещё", "Нет класса"), texts(top.getItems()));
        // Path to the nested menu: top menu → item 0 (Ещё) → item 0 (Вложенное).
        Menu nested = (Menu) ((Menu) top.getItems().get(0)).getItems().get(0);
        assertEquals("Вложенное", nested.getText());
        MenuItem choose = nested.getItems().get(0);
        assertEquals("Выбрать", choose.getText());

        // Firing through onFx waits until the handler has run, so chosen is set before the
        // assertion reads it.
        onFx(() -> {
            choose.fire();
            return null;
        });
        assertSame(stage, chosen.getWindow());
    }

    @Test
    void itemOfMissingClassShowsErrorAndWindowStays() throws Exception {
        MenuBar bar = (MenuBar) ((BorderPane) stage.getScene().getRoot()).getTop();
        MenuItem missing = bar.getMenus().get(0).getItems().get(1);
        // Fired without waiting, so the test thread stays free to poll for the error dialog.
        Platform.runLater(missing::fire);
        Stage alert = null;
        // Polls at most 100 times, 100 ms apart, for a window other than the main stage whose root
        // is a DialogPane.
        for (int i = 0; i < 100 && alert == null; i++) {
            Thread.sleep(100);
            alert = onFx(() -> (Stage) Window.getWindows().stream()
                    .filter(w -> w != stage && w.getScene().getRoot() instanceof DialogPane).findFirst().orElse(null));
        }
        Stage shown = alert;
        assertEquals("Ошибка", shown.getTitle());
        // The dialog's content text is the name of the class that could not be loaded, and the
        // main window keeps showing.
        assertEquals("ru.dorrara.NoSuchClass", ((DialogPane) shown.getScene().getRoot()).getContentText());
        close(shown);
        assertTrue(stage.isShowing());
    }

}
