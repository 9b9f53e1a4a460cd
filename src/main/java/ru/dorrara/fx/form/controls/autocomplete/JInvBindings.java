/*
 * Builds a ControlsFX autocompletion binding for the given combo box, with suggestions drawn from
 * a provider created over the combo box's current item list.
 */
package ru.dorrara.fx.form.controls.autocomplete;

import impl.org.controlsfx.autocompletion.SuggestionProvider;

import org.controlsfx.control.textfield.AutoCompletionBinding;

import ru.dorrara.fx.form.controls.JInvComboBox;

public class JInvBindings {
    public static <T> AutoCompletionBinding<T> bindAutoCompletion(
            JInvComboBox combobox
    ) {
        return new JInvAutoCompletionComboBoxBinding<>(
                combobox,
                SuggestionProvider.create(combobox.getItems())
        );
    }
}
