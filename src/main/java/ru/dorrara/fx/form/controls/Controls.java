package ru.dorrara.fx.form.controls;

import javafx.scene.control.Labeled;
import javafx.scene.control.TableColumn;

import ru.dorrara.utils.S;

/**
 * Помощники для контролов форм.
 */
public class Controls {

    private Controls() {
    }

    /**
     * Заголовок колонки: её текст, а если он пуст - текст надписи в графике заголовка; иначе null.
     */
    public static String getTitleFromTableColumn(TableColumn<?, ?> column) {
        if (S.isNotNullOrEmpty(column.getText())) {
            return column.getText();
        }
        // Covers columns whose header is a Labeled graphic instead of text. Any other graphic, or
        // none, gives null.
        return column.getGraphic() instanceof Labeled ? ((Labeled) column.getGraphic()).getText() : null;
    }
}
