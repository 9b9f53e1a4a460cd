package ru.dorrara.fx.form.controls;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Таблица форм. Колонка со свойством FILTERED_COLUMN отфильтрована: таблица держит её скрытой и
 * не предлагает пользователю (меню колонок TreeTableViewContextMenuHelper).
 */
public class JInvTable<S> extends TableView<S> {

    /**
     * Ключ свойства колонки (TableColumn.getProperties()): колонка отфильтрована, значение не важно.
     */
    public static final String FILTERED_COLUMN = "ru.dorrara.filtered_column";

    /**
     * Колонки верхнего уровня без отфильтрованных.
     */
    public ObservableList<? extends TableColumn<?, ?>> getColumnsFiltered() {
        // The result is a read-only view over getColumns(), so add or remove columns through
        // getColumns() itself.
        return filtered(getColumns());
    }

    /**
     * Дочерние колонки без отфильтрованных.
     */
    public static ObservableList<? extends TableColumn<?, ?>> getChildColumns(TableColumn<?, ?> column) {
        // Only direct children are filtered; marked grandchildren stay reachable through
        // getChildColumns of their parent.
        return filtered(column.getColumns());
    }

    /**
     * Скрывает отфильтрованные колонки на всех уровнях.
     */
    public void hideFilteredColumns() {
        hideFiltered(getColumns());
    }

    /**
     * This method only hides columns and never shows them, so removing the marker later does not
     * make a column visible again.
     */
    private static void hideFiltered(List<? extends TableColumn<?, ?>> columns) {
        for (TableColumn<?, ?> column : columns) {
            if (column.getProperties().get(FILTERED_COLUMN) != null) {
                column.setVisible(false);
            }
            // The recursion runs whether or not the parent was hidden, so marked children of
            // unmarked parents are hidden too.
            hideFiltered(column.getColumns());
        }
    }

    private static <C extends TableColumn<?, ?>> ObservableList<C> filtered(ObservableList<C> columns) {
        // Any non-null value marks a column, and a key stored with a null value counts as
        // unmarked.
        return columns.filtered(column -> column.getProperties().get(FILTERED_COLUMN) == null);
    }
}
