/*
 * Checks the column menu that TreeTableViewContextMenuHelper opens on a JInvTable. The table gets
 * four top-level columns: one with a nested child, one titled only by a graphic Label, one with no
 * title, and one marked with JInvTable.FILTERED_COLUMN. A Shift+Space key press opens the menu,
 * and the test then reads its items and fires them. Visibility is checked after each step and once
 * more after the stage is closed.
 */
package ru.dorrara.fx.form.controls.treetableex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorrara.fx.FxToolkit.onFx;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import ru.dorrara.fx.FxToolkit;
import ru.dorrara.fx.form.controls.JInvTable;

/**
 * The column menu of a JInvTable (Shift+Space): columns offered, "hide all" and "show all".
 */
public class TreeTableViewContextMenuHelperTest {

    @Test
    void showAllBringsNestedAndHiddenColumnsBack() throws Exception {
        FxToolkit.start();
        JInvTable<String> table = new JInvTable<>();
        TableColumn<String, String> named = new TableColumn<>("Счёт");
        TableColumn<String, String> nested = new TableColumn<>("Кредит");
        named.getColumns().add(nested);
        TableColumn<String, String> graphicTitle = new TableColumn<>();
        graphicTitle.setGraphic(new Label("Сумма"));
        TableColumn<String, String> untitled = new TableColumn<>();
        TableColumn<String, String> filtered = new TableColumn<>("Служебная");
        filtered.getProperties().put(JInvTable.FILTERED_COLUMN, Boolean.TRUE);
        table.getColumns().addAll(List.of(named, graphicTitle, untitled, filtered));
        // A Stage must be built and shown on the JavaFX thread, so this work goes through onFx,
        // and its return value hands the stage back out.
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(table, 400, 200));
            s.show();
            new TreeTableViewContextMenuHelper(table);
            // The KeyEvent flags are shift, control, alt and meta in that order, so only Shift is
            // held; the event is fired at the table itself.
            Event.fireEvent(table, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.SPACE, true, false, false, false));
            return s;
        });
        // The helper gives no handle to its menu, so the menu is found as the first open
        // ContextMenu window.
        ContextMenu menu = onFx(() -> (ContextMenu) Window.getWindows().stream()
                .filter(w -> w instanceof ContextMenu).findFirst().orElseThrow());
        List<MenuItem> items = menu.getItems();
        // The first two items are CustomMenuItems whose content is a Label; the item at index 2 is
        // not checked.
        assertEquals(List.of("Показать все", "Скрыть все"), items.subList(0, 2).stream()
                .map(i -> ((Label) ((CustomMenuItem) i).getContent()).getText()).collect(Collectors.toList()));
        // Only three columns are offered: the nested one is named parent and child joined by ", ",
        // the graphic column takes its Label text, and the untitled and filtered columns do not
        // appear.
        assertEquals(List.of("Счёт", "Счёт, Кредит", "Сумма"), items.subList(3, items.size()).stream()
                .map(i -> ((CheckBox) ((CustomMenuItem) i).getContent()).getText()).collect(Collectors.toList()));

        onFx(() -> {
            // Index 4 is the second column entry, "Счёт, Кредит", so firing it toggles the nested
            // column off.
            items.get(4).fire();
            assertFalse(nested.isVisible());
            items.get(0).fire();
            assertTrue(nested.isVisible());
            items.get(1).fire();
            assertFalse(named.isVisible() || graphicTitle.isVisible());
            items.get(0).fire();
            menu.hide();
            stage.close();
            return null;
        });
        // After the final "show all", every titled and untitled column is visible, while the
        // filtered column ends hidden.
        assertTrue(named.isVisible() && nested.isVisible() && graphicTitle.isVisible() && untitled.isVisible());
        assertFalse(filtered.isVisible());
    }

}
