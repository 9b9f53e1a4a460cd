/*
 * Opens the two dialogs of the "XXI" menu from the main window and drives them the way a user
 * would. Menu items are fired later on the FX thread. The helpers then poll for the expected
 * window, fill text fields by id, press buttons by id and read and close each alert. The password
 * test changes SA's password on the server and restores it in finally; the branch test sets and
 * clears the ALLOW system property. The application and main stage are started once for the class
 * through BaseAppTest's helpers.
 */
package ru.dorrara.fx.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorrara.fx.app.BaseAppTest.close;
import static ru.dorrara.fx.FxToolkit.onFx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import ru.dorrara.StandIn;
import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.fx.form.dialogbranch.PBranch;

/**
 * Both dialogs opened from the main window's menu XXI (sample rows of xmnb) on the stand-in, under Xvfb.
 */
public class DialogsTest {

    /**
     * The system property that decides whether "Сменить филиал" opens the branch dialog or only
     * shows a refusal.
     */
    private static final String ALLOW = "ru.dorrara.app.allow_change_filial";
    private static BaseApp app;
    private static Stage stage;

    @BeforeAll
    static void start() throws Exception {
        // Same start as BaseAppTest, but with the "XXI" menu.
        app = BaseAppTest.initApp("XXI");
        stage = BaseAppTest.showMain(app);
    }

    @AfterAll
    static void stop() throws Exception {
        close(stage);
        app.stop();
    }

    /** Fires the menu item "Сервис" -> name of the main window (later, as a click would). */
    private static void menu(String name) throws Exception {
        MenuBar bar = (MenuBar) ((BorderPane) stage.getScene().getRoot()).getTop();
        // The first menu of the bar is the one searched by item text; orElseThrow fails when no
        // item has that name.
        Menu service = bar.getMenus().get(0);
        MenuItem item = service.getItems().stream().filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
        Platform.runLater(item::fire);
    }

    /**
     * Tries up to 100 times, 100 ms apart, to find a window other than the main stage that
     * matches; every other window is cast to Stage first.
     */
    private static Stage window(Predicate<Stage> which) throws Exception {
        for (int i = 0; i < 100; i++) {
            Stage s = onFx(() -> (Stage) Window.getWindows().stream()
                    .filter(w -> w != stage && which.test((Stage) w)).findFirst().orElse(null));
            if (s != null) {
                return s;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window");
    }

    /** Waits for an alert, closes it and returns its text. */
    private static String closeAlert() throws Exception {
        Stage alert = window(w -> w.getScene().getRoot() instanceof DialogPane);
        return onFx(() -> {
            // The alert is closed and its text read in the same FX job.
            alert.close();
            return ((DialogPane) alert.getScene().getRoot()).getContentText();
        });
    }

    private static void fill(Stage form, Map<String, String> texts) throws Exception {
        onFx(() -> {
            // Only the ids given are set, so fields left out keep their text from earlier
            // attempts; each id must name a TextInputControl.
            texts.forEach((id, text) -> ((TextInputControl) form.getScene().lookup("#" + id)).setText(text));
            return null;
        });
    }

    private static void press(Stage form, String id) {
        // The button is looked up on the test thread, and only the fire is deferred to the FX
        // thread.
        Platform.runLater(((ButtonBase) form.getScene().lookup("#" + id))::fire);
    }

    @Test
    void changePasswordFromMenuAppliesNewPasswordToLaterConnections() throws Exception {
        menu("Сменить пароль");
        Stage form = window(w -> "Смена пароля".equals(w.getTitle()));
        TextInputControl user = (TextInputControl) form.getScene().lookup("#USER");
        // The user field is filled with the current login and cannot be edited.
        assertEquals("SA", user.getText());
        assertFalse(user.isEditable());
        try {
            // Wrong old password: the first refusal.
            fill(form, Map.of("OLDPSWD", "bad", "NEWPSWD", "newpw", "CNFPSWD", "newpw"));
            press(form, "btOK");
            assertEquals("Неверный старый пароль", closeAlert());
            // NEWPSWD keeps "newpw" from the first fill; only the confirmation now differs.
            fill(form, Map.of("OLDPSWD", "pw", "CNFPSWD", "other"));
            press(form, "btOK");
            assertEquals("Новый пароль и подтверждение не совпадают", closeAlert());
            // New, confirmation and old are all "pw", so the checks in the form pass and the
            // refusal comes from the server.
            fill(form, Map.of("NEWPSWD", "pw", "CNFPSWD", "pw"));
            press(form, "btOK");
            // refused by the server: XXI_USER.Get_ErrorMessage
            assertEquals("Новый пароль совпадает со старым", closeAlert());
            // After each refusal the form stays open for another try.
            assertTrue(form.isShowing());

            fill(form, Map.of("NEWPSWD", "newpw"));

            fill(form, Map.of("CNFPSWD", "newpw"));
            press(form, "btOK");
            assertEquals("Пароль изменён", closeAlert());
            // Waits up to 10 s for the form to close after success.
            for (int i = 0; i < 100 && form.isShowing(); i++) {
                Thread.sleep(100);
            }
            assertFalse(form.isShowing());
            // The shared provider now connects with the new password, while a direct connection
            // with the old one is refused.
            try (Connection later = SessionEnvironment.getInstance().getConnectionProvider().getConnection()) {
                assertEquals("SA", later.getMetaData().getUserName());
            }
            assertThrows(SQLException.class, () -> DriverManager.getConnection(StandIn.URL, "SA", "pw").close());
        } finally {
            // Restores both the database user's password and the checksum row in XXI_USER.PSWD,
            // then gives the provider "pw" again, so later tests can still log in.
            try (Statement st = app.getCommonTaskContext().getConnection().createStatement()) {
                st.execute("ALTER USER SA SET PASSWORD 'pw'");
                st.executeUpdate("UPDATE XXI_USER.PSWD SET PSWD = XXI_CHECKSUM('PW') WHERE CUSRLOGNAME = 'SA'");
            }
            app.getCommonTaskContext().commit();
            SessionEnvironment.getInstance().getConnectionProvider().applyDataSourceCfg(Map.of("password", "pw"));
        }
    }

    private static List<String> names(TreeItem<PBranch> item) {
        return item.getChildren().stream().map(t -> t.getValue().getCSMRNAME()).collect(Collectors.toList());
    }

    @Test
    void switchBranchFromMenuRefusedWhenNotAllowedAndShowsTreeInQueryOrder() throws Exception {
        // With the property unset, the dialog is refused with an alert instead of a window.
        System.clearProperty(ALLOW);
        menu("Сменить филиал");
        assertEquals("Смена филиала не разрешена (свойство ru.dorrara.app.allow_change_filial)", closeAlert());

        System.setProperty(ALLOW, "true");
        try {
            menu("Сменить филиал");
            Stage form = window(w -> "Смена филиала".equals(w.getTitle()));
            @SuppressWarnings("unchecked")
            TreeTableView<PBranch> tree = (TreeTableView<PBranch>) form.getScene().lookup("#treeTable");
            TreeItem<PBranch> root = tree.getRoot();
            // smr_id order of the query ('1' < '10' < '2'), not HashMap order
            assertEquals(List.of("Головной офис", "Южный филиал", "Северный филиал"), names(root));
            // Children of the first branch, in query order.
            assertEquals(List.of("Операционный отдел", "2-???"), names(root.getChildren().get(0)));
            // The dialog opens with "Касса" already selected.
            assertEquals("Касса", tree.getSelectionModel().getSelectedItem().getValue().getCSMRNAME());

            onFx(() -> {
                ((CheckBox) form.getScene().lookup("#cbIncludeClosed")).setSelected(true);
                return null;
            });
            // The assertion uses the root captured before the checkbox, so the same root item must
            // be refilled with the closed branch added.
            assertEquals(List.of("Головной офис", "Южный филиал", "Северный филиал", "Западный филиал"), names(root));

            // XXI_LOGON.SetFilial is an anonymous PL/SQL block: on the stand-in the error path runs
            onFx(() -> {
                // Selects the third branch, "Северный филиал", before pressing OK.
                tree.getSelectionModel().select(root.getChildren().get(2));
                return null;
            });
            press(form, "btOK");
            // The alert's text is not checked; the form stays open and is closed by the test.
            closeAlert();
            assertTrue(form.isShowing());
            close(form);
        } finally {
            System.clearProperty(ALLOW);
        }
    }

}
