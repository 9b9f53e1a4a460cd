package ru.dorrara.fx.form.controls.treetableex;

import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.control.skin.TableViewSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import ru.dorrara.fx.form.controls.Controls;
import ru.dorrara.fx.form.controls.JInvTable;
import ru.dorrara.utils.S;

/**
 * Слушатель события для показа меню со списком колонок таблицы, в котором
 * можно отображать или скрывать колонки.
 */
public class TreeTableViewContextMenuHelper {

    /**
     * Локализация
     */
    private static final ResourceBundle g_bundle = ResourceBundle.getBundle("fore");

    /**
     * Таблица, для которой должны отображаться колонки
     */
    private TableView<?> tableView;

    /**
     * Контекстное меню со списков колонок
     */
    private ContextMenu columnPopupMenu;

    /**
     * Нужно ли отображать действия ("Показать все", "Скрыть все") для всех колонок
     */
    private boolean showAllColumnsOperators = true;

    /**
     * Коллекция дополнительного меню, которое будет добавлено к стандартному контекстному меню таблицы
     */
    private List<MenuItem> additionalMenuItems = new ArrayList<>();

    /**
     * Проверка нажатой клавиши при отрисовке контекстного меню по нажатию на клавиатуре. 
     * По умолчанию отображение меню происходит при нажатии Shift + Пробел.
     */
    private Function<KeyEvent, Boolean> showMenuByKeyboardCheck = ke -> ke.getCode().equals(KeyCode.SPACE) && ke.isShiftDown();

    /**
     * Конструктор
     *
     * @param tableView - таблица, к которой будет применяться слушатель
     */
    public TreeTableViewContextMenuHelper(TableView<?> tableView) {
        this.tableView = tableView;
        registerListeners();
    }

    /**
     * Регистрация слушателей для работы контекстного меню
     */
    private void registerListeners() {
        // Looked up once so the mouse handler can be attached. If the skin or header row does not
        // exist yet, this is null and the setOnMousePressed call below throws, so the table must
        // already be skinned when the helper is constructed.
        Node buttonNode = findButtonNode();

        // Слушатель нажатия кнопки на клавиатуре, для показа меню
        tableView.addEventHandler(KeyEvent.KEY_PRESSED, ke -> {
            // The check is swappable through setShowMenuByKeyboardCheck. By default it matches
            // Shift+Space, and consuming the event keeps the table from also treating Space as a
            // selection key.
            if (showMenuByKeyboardCheck.apply(ke)) {
                showContextMenu();
                ke.consume();
            }
        });

        // Слушатель мыши, для показа меню
        buttonNode.setOnMousePressed(me -> {
            showContextMenu();
            me.consume();
        });
    }

    /**
     * Логика отображения контекстного меню
     */
    protected void showContextMenu() {
        // Looked up again on every show because the skin may have rebuilt the header row since the
        // listeners were registered.
        Node buttonNode = findButtonNode();
        // Pressing the trigger while the menu is open only hides it. The onHidden handler then
        // clears the field, so the next press builds a fresh menu that reflects the current
        // columns.
        if (columnPopupMenu != null) {
            columnPopupMenu.hide();
        } else {
            ContextMenu newColumnPopupMenu = createContextMenu();
            // Clearing the field on hide covers every way the menu closes, including clicks
            // outside it, not just this toggle.
            newColumnPopupMenu.setOnHidden((ev) -> columnPopupMenu = null);
            columnPopupMenu = newColumnPopupMenu;
            // The menu has to be shown before its width is known. Only then can it be shifted so
            // its right edge lines up with the right edge of the button.
            columnPopupMenu.show(buttonNode, Side.BOTTOM, 0, 0);
            columnPopupMenu.setX(buttonNode.localToScreen(buttonNode.getBoundsInLocal()).getMaxX() - columnPopupMenu.getWidth());
        }
    }

    /**
     * Поиск ноды, на которой будет отображаться контекстное меню
     *
     * @return - нода(иконка) для открытия контекстного меню
     */
    private Node findButtonNode() {
        TableHeaderRow tableHeaderRow = getTableHeaderRow();
        if (tableHeaderRow == null) {
            return null;
        }
        for (Node child : tableHeaderRow.getChildren()) {
            // The show/hide columns button is identified only by this style class. If no child
            // carries it, the result is null.
            if (child.getStyleClass().contains("show-hide-columns-button")) {
                return child;
            }
        }
        return null;
    }

    /**
     * Поиск заголовка таблицы
     *
     * @return TableHeaderRow - заголовок таблицы
     */
    private TableHeaderRow getTableHeaderRow() {
        // This cast assumes the skin is a TableViewSkin. A table with a different skin fails here
        // with ClassCastException.
        TableViewSkin<?> tableSkin = (TableViewSkin<?>) tableView.getSkin();
        if (tableSkin == null) {
            return null;
        }
        final ObservableList<Node> children = tableSkin.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Node node = children.get(i);
            if (node instanceof TableHeaderRow) {
                return (TableHeaderRow) node;
            }
        }
        return null;
    }

    /**
     * Создание контекстного меню, которое содержит список колонок, отображение
     * которых можно изменять в таблице, а также дополнительные пункты меню,
     * если таковые были заданы.
     */
    private ContextMenu createContextMenu() {
        ContextMenu cm = new ContextMenu();

        if (showAllColumnsOperators) {
            //  Операция "Показать всё" для всех колонок
            Label selectAll = new Label(g_bundle.getString("SHOW_ALL"));
            selectAll.addEventHandler(MouseEvent.MOUSE_CLICKED, this::doSelectAll);
            // The Label's own click handler and the item's onAction both call the same action, so
            // a click on either the text or the rest of the row takes effect. Each handler
            // consumes its event.
            CustomMenuItem cmi = new CustomMenuItem(selectAll);
            cmi.setOnAction(this::doSelectAll);
            // The menu stays open so several operations can be done in a row.
            cmi.setHideOnClick(false);
            cm.getItems().add(cmi);

            //  Операция "Скрыть всё" для всех колонок
            Label deselectAll = new Label(g_bundle.getString("HIDE_ALL"));
            deselectAll.addEventHandler(MouseEvent.MOUSE_CLICKED, this::doDeselectAll);
            cmi = new CustomMenuItem(deselectAll);
            cmi.setOnAction(this::doDeselectAll);
            cmi.setHideOnClick(false);
            cm.getItems().add(cmi);

            // Добавление разделителя
            cm.getItems().add(new SeparatorMenuItem());
        }

        // Создание списка всех колонок таблицы
        ObservableList<? extends TableColumn<?, ?>> columns = getColumns();
        // Добавление всех колонок таблицы в контекстное меню
        addToContextMenu(columns, cm);

        // Добавление всех дополнительных меню, если их наборка не пустая
        if (!additionalMenuItems.isEmpty()) {
            cm.getItems().add(new SeparatorMenuItem());
            cm.getItems().addAll(additionalMenuItems);
        }

        return cm;
    }

    /**
     * Получение списка колонок таблицы
     *
     * @return список колонок
     */
    private ObservableList<? extends TableColumn<?, ?>> getColumns() {
        // For JInvTable only the filtered column list is offered. Every other table shows all of
        // its top-level columns.
        return tableView instanceof JInvTable
                ? ((JInvTable) tableView).getColumnsFiltered() : tableView.getColumns();
    }

    /**
     * Добавление списка колонок в контекстное меню. При нажатии на пункт меню
     * отображает или скрывает колонку.
     *
     * @param tableColumns список колонок, который будет добавлен в меню
     * @param contextMenu контекстное меню для добавления пунктов
     */
    private void addToContextMenu(ObservableList<? extends TableColumn<?, ?>> tableColumns, ContextMenu contextMenu) {
        for (final TableColumn<?, ?> tableColumn : tableColumns) {
            // Mark columns are recognised by the presence of this property key, not by its value.
            boolean isMarkColumn = tableColumn.getProperties().get("ru.dorrara.mark_column") != null;
            String columnTitle = Controls.getTitleFromTableColumn(tableColumn);
            // Columns without a title, other than mark columns, are left out of the menu, along
            // with their child columns, because the continue skips the recursion below.
            if (S.isNullOrEmpty(columnTitle) && !isMarkColumn) {
                continue;
            }
            CheckBox cb = new CheckBox();
            if (isMarkColumn) {
                cb.setStyle("-fx-font-family:'FontAwesome';");
                // A mark column is labelled with two FontAwesome glyphs instead of a title, which
                // is why the font is switched above.
                cb.setText("\uf046 \uf096");
            } else if (tableColumn.getParentColumn() != null) {
                cb.setText(tableColumn.getParentColumn().getText() + ", " + columnTitle);
            } else {
                cb.setText(columnTitle);
            }
            // The bidirectional binding keeps the checkbox and the column's visibility in sync in
            // both directions. Toggling either one changes the other.
            cb.selectedProperty().bindBidirectional(tableColumn.visibleProperty());
            CustomMenuItem cmi = new CustomMenuItem(cb);
            cmi.setOnAction(e -> {
                // Clicks on the item area outside the checkbox reach onAction, so the item flips
                // the checkbox by hand. Through the binding this also flips the column's
                // visibility.
                cb.setSelected(!cb.isSelected());
                if (tableView instanceof JInvTable) {
                    ((JInvTable) tableView).hideFilteredColumns();
                }
                e.consume();
            });
            cmi.setHideOnClick(false);
            contextMenu.getItems().add(cmi);
            if (!tableColumn.getColumns().isEmpty()) {
                // Children are added right after their parent, flat in the same menu. They are
                // labelled "parent, title" by the branch above.
                addToContextMenu(JInvTable.getChildColumns(tableColumn), contextMenu);
            }
        }
    }

    /**
     * Скрытие всех колонок таблицы
     *
     * @param e событие
     */
    protected void doDeselectAll(Event e) {
        // Only the listed columns are hidden. Their nested child columns are left unchanged, and so
        // are the columns doSelectAll would not show again.
        for (final TableColumn<?, ?> t : getColumns()) {
            if (isShownBySelectAll(t)) {
                t.setVisible(false);
            }
        }
        e.consume();
    }

    /**
     * Отображение всех колонок таблицы, которые имеют заголовок или являются
     * маркировочными.
     *
     * @param e событие
     */
    protected void doSelectAll(Event e) {
        showAll(getColumns());
        // After everything is shown, JInvTable hides its filtered-out columns again, so "show all"
        // does not reveal them.
        if (this.tableView instanceof JInvTable) {
            ((JInvTable) this.tableView).hideFilteredColumns();
        }
        e.consume();
    }

    /**
     * Отображение колонок и, как в меню, их вложенных колонок
     *
     * @param columns список колонок
     */
    private static void showAll(ObservableList<? extends TableColumn<?, ?>> columns) {
        for (final TableColumn<?, ?> t : columns) {
            // Columns with neither a title nor the mark property stay as they are, with their
            // nested columns; doDeselectAll leaves them too.
            if (!isShownBySelectAll(t)) {
                continue;
            }
            t.setVisible(true);
            if (!t.getColumns().isEmpty()) {
                showAll(JInvTable.getChildColumns(t));
            }
        }
    }

    private static boolean isShownBySelectAll(TableColumn<?, ?> t) {
        return S.isNotNullOrEmpty(Controls.getTitleFromTableColumn(t)) || t.getProperties().get("ru.dorrara.mark_column") != null;
    }

    public boolean isShowAllColumnsOperators() {
        return showAllColumnsOperators;
    }

    public void setShowAllColumnsOperators(boolean showAllColumnsOperators) {
        this.showAllColumnsOperators = showAllColumnsOperators;
    }

    public List<MenuItem> getAdditionalMenuItems() {
        return additionalMenuItems;
    }

    public Function<KeyEvent, Boolean> getShowMenuByKeyboardCheck() {
        return showMenuByKeyboardCheck;
    }

    public void setShowMenuByKeyboardCheck(Function<KeyEvent, Boolean> showMenuByKeyboardCheck) {
        this.showMenuByKeyboardCheck = showMenuByKeyboardCheck;
    }
}
