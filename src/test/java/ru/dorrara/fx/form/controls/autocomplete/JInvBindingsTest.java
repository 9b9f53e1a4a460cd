/*
 * Shows an editable JInvComboBox in a stage and binds autocompletion to it over its own items. The
 * test types a prefix and waits for the popup to list the matching items. It then fires a
 * suggestion event, which must set the combo's value. Every touch of the controls runs on the FX
 * thread through onFx.
 */
package ru.dorrara.fx.form.controls.autocomplete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.dorrara.fx.FxToolkit.onFx;

import java.util.List;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.junit.jupiter.api.Test;

import impl.org.controlsfx.skin.AutoCompletePopup;
import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import ru.dorrara.fx.FxToolkit;
import ru.dorrara.fx.form.controls.JInvComboBox;

/**
 * Autocompletion on an editable JInvComboBox over its own items.
 */
public class JInvBindingsTest {

    @Test
    void typingOffersMatchingItemsAndChoosingOneSetsTheValue() throws Exception {
        FxToolkit.start();
        JInvComboBox<String> combo = new JInvComboBox<>();
        combo.setEditable(true);
        combo.getItems().addAll("Рубль", "Доллар", "Рупия");
        // The combo is placed in a shown stage and focused before the binding is made.
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(new VBox(combo)));
            s.show();
            combo.requestFocus();
            return s;
        });
        AutoCompletionBinding<String> binding = onFx(() -> {
            // The binding is created and the text typed in the same FX job.
            AutoCompletionBinding<String> b = JInvBindings.bindAutoCompletion(combo);
            combo.getEditor().setText("ру");
            return b;
        });
        AutoCompletePopup<String> popup = binding.getAutoCompletionPopup();
        // Polls the popup up to 100 times, 50 ms apart, until it shows.
        for (int i = 0; i < 100 && !onFx(popup::isShowing); i++) {
            Thread.sleep(50);
        }
        // "ру" matches "Рубль" and "Рупия" even though they begin with a capital letter, so case
        // is ignored; "Доллар" is left out.
        assertEquals(List.of("Рубль", "Рупия"), onFx(() -> List.copyOf(popup.getSuggestions())));

        onFx(() -> {
            // A SuggestionEvent fired on the popup acts like choosing that entry.
            Event.fireEvent(popup, new AutoCompletePopup.SuggestionEvent<>("Рупия"));
            stage.close();
            return null;
        });
        assertEquals("Рупия", combo.getValue());
    }

}
