/*
 * Opens the popup of a JInvCalendar inside an initialised BaseApp and checks its two combo boxes.
 * The first holds the calendar type; the second holds the items of that type, read from the
 * database the app is connected to. The test asserts the default type with its sorted currencies
 * and the preselected default currency, then the items after switching to MODULE. All checks run
 * in one FX job, and finally hides the popup, closes the stage and stops the app.
 */
package ru.dorrara.fx.form.controls.calendar.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorrara.fx.FxToolkit.onFx;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.sun.javafx.application.ParametersImpl;

import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import ru.dorrara.StandIn;
import ru.dorrara.fx.FxToolkit;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.form.controls.JInvCalendar;
import ru.dorrara.fx.form.controls.calendar.impl.JInvDataPickerSkin.CalendarTypeEnum;

/**
 * The popup of a JInvCalendar in a running application: calendar type and its items from the stand-in.
 */
public class JInvDataPickerSkinTest {

    @Test
    void popupListsTheCurrenciesAndModulesOfTheStandIn() throws Exception {
        FxToolkit.start();
        BaseApp app = new BaseApp();
        ParametersImpl.registerParameters(app, new ParametersImpl(List.of(StandIn.args(StandIn.userId('F', "SA", "pw")))));
        app.init();
        JInvCalendar calendar = new JInvCalendar();
        // Not editable: the day colouring of an editable calendar runs the day-type query, which needs Oracle.
        calendar.setEditable(false);
        // This currency must become the selected item of the popup.
        calendar.setDefaultCurrency("USD");
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(new VBox(calendar)));
            s.show();
            return s;
        });
        try {
            // Assertions inside the FX job throw there, and onFx rethrows the failure to the test
            // thread.
            onFx(() -> {
                calendar.show();
                assertTrue(calendar.isShowing());
                // A non-editable calendar hides its arrow button.
                assertFalse(calendar.lookup(".arrow-button").isVisible());
                GridPane pane = (GridPane) ((JInvDataPickerSkin) calendar.getSkin()).getPopupContent()
                        .lookup(".calendar_inversion_content");
                // The type combo and the item combo sit at child positions 1 and 3 of the popup
                // grid.
                ComboBox<?> type = (ComboBox<?>) pane.getChildren().get(1);
                ComboBox<?> item = (ComboBox<?>) pane.getChildren().get(3);
                assertEquals(CalendarTypeEnum.KERNEL, type.getValue());
                // With the KERNEL type the items are the currencies in alphabetical order, and the
                // default currency is selected.
                assertEquals(List.of("EUR", "RUB", "USD"), texts(item));
                assertEquals("USD", item.getValue().toString());

                ((ComboBox<CalendarTypeEnum>) type).setValue(CalendarTypeEnum.MODULE);
                assertEquals(List.of("CREDIT", "DEPOSIT"), texts(item));
                assertEquals("CREDIT", item.getValue().toString());
                return null;
            });
        } finally {
            onFx(() -> {
                calendar.hide();
                stage.close();
                return null;
            });
            // app.stop runs on the test thread, after the popup and stage are closed.
            app.stop();
        }
    }

    private static List<String> texts(ComboBox<?> combo) {
        return combo.getItems().stream().map(Object::toString).collect(Collectors.toList());
    }

}
