package ru.dorrara.fx.form.controls.autocomplete;

import java.util.Collection;

import javafx.beans.value.ChangeListener;
import javafx.util.Callback;

import org.controlsfx.control.textfield.AutoCompletionBinding;

import ru.dorrara.fx.form.controls.JInvComboBox;

/**
 * Автодополнение в редакторе комбобокса: пока редактор в фокусе, набранный текст запрашивает
 * подсказки; выбранная подсказка становится значением комбобокса.
 */
public class JInvAutoCompletionComboBoxBinding<T> extends AutoCompletionBinding<T> {

    private final JInvComboBox<T> comboBox;

    /**
     * Текст, заданный не пользователем (редактор без фокуса), подсказок не вызывает.
     */
    private final ChangeListener<String> textChangeListener = (obs, oldText, newText) -> {
        // Only edits made while the editor has focus count as user input and ask for suggestions.
        if (getCompletionTarget().isFocused()) {
            setUserInput(newText);
        }
    };

    public JInvAutoCompletionComboBoxBinding(JInvComboBox<T> comboBox,
                                             Callback<ISuggestionRequest, Collection<T>> suggestionProvider) {
        // The editor is the completion target, and the combo's converter turns suggestions into
        // text. The converter is taken once here, so a later setConverter does not reach the
        // binding.
        super(comboBox.getEditor(), suggestionProvider, comboBox.getConverter());
        this.comboBox = comboBox;
        comboBox.getEditor().textProperty().addListener(textChangeListener);
    }

    @Override
    public void dispose() {
        // This undoes the listener added in the constructor; call it once the binding is no longer
        // needed.
        comboBox.getEditor().textProperty().removeListener(textChangeListener);
    }

    @Override
    protected void completeUserInput(T completion) {
        // The chosen suggestion becomes the combo value, not just the editor text.
        comboBox.setValue(completion);
    }
}
