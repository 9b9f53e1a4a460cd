package ru.dorrara.fx.form.controls.treetableex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import ru.dorrara.dataset.DataSetRowEvent;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.tds.ITreeDataSet;
import ru.dorrara.tds.ITreeDataSetItem;
import ru.dorrara.tds.ITreeDataSetPath;
import ru.dorrara.tds.TreeDataSetException;
import ru.dorrara.tds.TreeDataSetItemEvent;
import ru.dorrara.tds.TreeDataSetPath;
import ru.dorrara.tds.TreeDataSetRowsEvent;

/**
 * Класс адаптер для преобразования TreeItem в ITreeDataSetItem
 *
 * @param <P> тип значения, хранящегося в ячейке таблицы
 */
public class TreeViewItemAdapter<P> extends TreeItem<P> implements ITreeDataSetItem<P> {

    /**
     * Хранилище данных
     */
    private ITreeDataSet<P> dataSet;

    /**
     * Конструктор с хранилищем данных
     *
     * @param dataSet хранилище данных
     */
    public TreeViewItemAdapter(ITreeDataSet<P> dataSet) {
        this.dataSet = dataSet;
        init();
    }

    /**
     * Конструктор с хранилищем данных и значением
     *
     * @param dataSet хранилище данных
     * @param value значение параметра
     */
    public TreeViewItemAdapter(ITreeDataSet<P> dataSet, P value) {
        super(value);
        this.dataSet = dataSet;
        init();
    }

    /**
     * Конструктор с хранилищем данных, значением и графикой
     *
     * @param dataSet хранилище данных
     * @param value значение параметра
     * @param graphic графика для строки
     */
    public TreeViewItemAdapter(ITreeDataSet<P> dataSet, P value, Node graphic) {
        super(value, graphic);
        this.dataSet = dataSet;
        init();
    }

    /**
     * Конструктор по умолчанию
     */
    public TreeViewItemAdapter() {
        init();
    }

    /**
     * Конструктор строки
     *
     * @param value значение ячейки
     */
    public TreeViewItemAdapter(P value) {
        this(value, null);
    }

    /**
     * Конструктор строки
     *
     * @param value значение ячейки
     * @param graphic графика для ячейки
     */
    public TreeViewItemAdapter(P value, Node graphic) {
        super(value, graphic);
        init();
    }

    /**
     * Инициализация слушателя изменения значения
     */
    protected void init() {
        // Every value change is reported to the data set as an item event carrying the old and new
        // value. The lookup runs at change time, so a child item reaches the data set through its
        // root.
        valueProperty().addListener((ChangeListener) (observable, oldValue,
                newValue)
                -> getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(TreeViewItemAdapter.this, false, (P) oldValue, (P) newValue)));
    }
    
    @Override
    public boolean isLeaf() {
        return super.isLeaf();
    }

    /**
     * Приведение итема к этому классу
     *
     * @param item приводимый объект
     * @return объект типа TreeViewItemAdapter
     */
    private TreeViewItemAdapter cast(ITreeDataSetItem<P> item) {
        return (TreeViewItemAdapter) item;
    }

    /**
     * Получение списка детей итемов
     * @return список итемов
     */
    @Override
    public List<ITreeDataSetItem<P>> getChildrenList() {
        return children();
    }

    /**
     * Получение списка итемов-детей, приведение к соответствующему типу
     *
     * @return список итемов-детей с соответствующим типом значения
     */
    protected List<ITreeDataSetItem<P>> children() {
        return (List<ITreeDataSetItem<P>>) (List<?>) getChildren();
    }

    /**
     * Получение количества нод-детей данного итема
     *
     * @return количество нод
     */
    @Override
    public int getChildCount() {
        return super.getChildren().size();
    }

    @Override
    public void addChild(ITreeDataSetItem<P> child) {
        getChildren().add(cast(child));
    }

    /**
     * Получение хранилища данных, к которому относится итем
     *
     * @return хранилище данных
     */
    @Override
    public ITreeDataSet<P> getDataSet() {
        // Only a root item holds the data set. Any other item climbs parent by parent, so an item
        // that is detached or not under an adapter root either has no data set or fails the cast.
        return isRoot() ? dataSet : cast(getParentItem()).getDataSet();
    }

    /**
     * Получение родительского итема
     *
     * @return родительский итем
     */
    @Override
    public ITreeDataSetItem<P> getParentItem() {
        return (ITreeDataSetItem<P>) getParent();
    }

    @Override
    public boolean isRoot() {
        // Both the item with no parent and the direct children of the invisible tree root count as
        // roots. That is why the top-level items carry their own data set (newItem passes it on).
        return getParent() == null || getParent().getParent() == null;
    }

    @Override
    public boolean acceptVisitor(Function<ITreeDataSetItem<P>, Boolean> visitor) {
        return ITreeDataSetItem.super.acceptVisitor(visitor);
    }

    /**
     * Выполнение запроса не поддерживается
     */
    @Override
    public void executeQuery() {
        throw new UnsupportedOperationException("executeQuery");
    }

    /**
     * Создание нового итема
     *
     * @param value значение
     * @return новый итем
     */
    protected TreeViewItemAdapter<P> newItem(P value) {
        return new TreeViewItemAdapter<P>(getDataSet(), value);
    }

    /**
     * Генерация события "до изменения строк"
     *
     * @param rowOperation тип операции
     * @param items коллекция строк, для которых вызывается событие
     * @param rowIndex индекс первой затрагиваемой строки
     */
    protected void fireBeforeRowsEvent(DataSetRowEvent.RowOperationEnum rowOperation, List<ITreeDataSetItem<P>> items, int rowIndex) {
        getDataSet().fireRowsEvent(new TreeDataSetRowsEvent(getDataSet(), true, rowOperation, items, rowIndex));
    }

    /**
     * Генерация события "после изменения строк"
     *
     * @param rowOperation тип операции
     * @param items коллекция строк, для которых вызывается событие
     * @param rowIndex индекс первой затрагиваемой строки
     */
    protected void fireAfterRowsEvent(DataSetRowEvent.RowOperationEnum rowOperation, List<ITreeDataSetItem<P>> items, int rowIndex) {
        getDataSet().fireRowsEvent(new TreeDataSetRowsEvent(getDataSet(), false, rowOperation, items, rowIndex));
    }

    /**
     * Вставка коллекции новых дочерних итемов для данного итем. В качестве
     * параметра передаются новые значения элементов, для которых будут созданы
     * новые итемы, уже имеющиеся в коллекции элементы не затрагиваются.
     *
     * @param newRows список новых значений, для которых будут созданы итемы
     * @param insertMode позиция вставки
     * @param doSetToCurrent флаг, выполнить или нет сдвиг курсора в хранилище на
     * первый из новых добавленных элементов
     * @throws ru.dorrara.tds.TreeDataSetException ошибка
     */
    @Override
    public void insert(List<P> newRows, IDataSet.InsertRowModeEnum insertMode, boolean doSetToCurrent) throws TreeDataSetException {
        if (newRows == null || newRows.isEmpty()) {
            return;
        }

        // Создание коллекции итемов из переданных значений
        List<TreeViewItemAdapter<P>> newItems = new ArrayList<>(newRows.size());
        newRows.forEach(p -> newItems.add(newItem(p)));

        int position = -1;
        boolean addToEnd = false,
                raiseLeafEvent = false;
        // A leaf always receives the new items at position 0, whatever the insert mode. Its change
        // from leaf to branch is bracketed by item events with true before the change and false
        // after it.
        if (isLeaf()) {
            raiseLeafEvent = true;
            position = 0;
        } else {
            // Modes other than FIRST and LAST leave position at -1. The before-event then reports
            // -1, while the insert itself uses index 0 and the after-event reports 0.
            switch (insertMode) {
                case FIRST:
                    position = 0;
                    break;
                case LAST:
                    addToEnd = true;
                    break;
            }
        }

        if (raiseLeafEvent) {
            getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, true, false));
        }

        fireBeforeRowsEvent(DataSetRowEvent.RowOperationEnum.INSERT, (List<ITreeDataSetItem<P>>) (List<?>) newItems, position);

        //  Добавление новых итемов в дочерние итемы данного итема
        if (addToEnd) {
            // For LAST the before and after events report position -1 rather than the actual index
            // at the end.
            getChildren().addAll(newItems);
        } else {
            if (position == -1) {
                position = 0;
            }
            getChildren().addAll(position, newItems);
        }

        fireAfterRowsEvent(DataSetRowEvent.RowOperationEnum.INSERT, (List<ITreeDataSetItem<P>>) (List<?>) newItems, position);

        if (raiseLeafEvent) {
            getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, false, false));
        }

        //  Переключение курсора хранилища на новый итем
        if (doSetToCurrent) {
            // The cursor moves to the first of the new items, not the last.
            newItems.get(0).setItemCurrent();
        }
    }

    /**
     * Вставка нового итема для текущего итема
     * @param value значение нового итема
     * @throws TreeDataSetException ошибка
     */
    @Override
    public void insert(P value) throws TreeDataSetException {
        // A single value is appended at the end and the cursor is not moved.
        insert(Collections.singletonList(value), IDataSet.InsertRowModeEnum.LAST, false);
    }

    /**
     * Выполнение удаления с текущего уровня дочерних итемов, условием удаления текущего итема является истинна предиката.
     * В предикат передаётся итем, а не значение итема. Предикат может применяться как для проверки значения, так и для проверки
     * связей между итемами (например, уровень иерархии между итемами).
     * @param predicat предикат для проверки дочерних итемов для выполнения удаления.
     * @return количество удалённых строк.
     */
    protected int removeItems(Predicate<ITreeDataSetItem<P>> predicat) {
        //  Если на данном уровне нет детей, или если проверка не определена, то вовзращаем 0.
        if (predicat == null || isLeaf()) {
            return 0;
        }

        //  Получение количества дочерних итемов данного итема
        int totalCount = getChildren().size(),
                //  Количество удалённых строк
                removeCount = 0,
                //  Первая строка, которая удаляется
                firstDeletedRowNum = -1;

        int index = 0,
                //  Строка, на которой находится курсор хранилища
                indexCurrent = -1;

        ITreeDataSetItem<P> itemForDelete = null;

        //  Список итемов для удаления
        List<ITreeDataSetItem<P>> remover = new LinkedList<>();

        //  Проход по всем строкам итема
        for (Iterator<ITreeDataSetItem<P>> iter = children().iterator(); iter.hasNext();) {
            itemForDelete = iter.next();
            //  Если предикат возвращает истину, то такой итем удаляется.
            if (predicat.test(itemForDelete)) {
                //  Определяем первую удаляемую строку итема
                if (firstDeletedRowNum == -1) {
                    firstDeletedRowNum = index;
                }
                remover.add(itemForDelete);

                //  Определяем строку хранилища, на которой находится курсор хранилища
                if (indexCurrent == -1 && itemForDelete == getDataSet().getCurrentItem()) {
                    indexCurrent = index;
                }
            }
            index++;
        }

        if (firstDeletedRowNum != -1) {
            // The item becomes a leaf only when every child matches. In that case the children are
            // cleared and events bracket the change: true before it and true marking removal.
            boolean raiseLeafEvent = remover.size() == totalCount;
            if (raiseLeafEvent) {
                getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, true, true));
            }

            //  Вызываем событие "До удаления строк"
            fireBeforeRowsEvent(DataSetRowEvent.RowOperationEnum.DELETE, remover, firstDeletedRowNum);

            //  Удаление итемов
            if (raiseLeafEvent) {
                children().clear();
            } else {
                children().removeAll(remover);
            }

            // The count comes from the size difference, not from remover.size(). The two can
            // differ only if removeAll drops equal items that were not matched.
            removeCount = totalCount - children().size();

            //  Вызываем событие "После удаления строк"
            fireAfterRowsEvent(DataSetRowEvent.RowOperationEnum.DELETE, remover, firstDeletedRowNum);

            if (raiseLeafEvent) {
                getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, false, true));
            }

            //  Переключаем курсор на текущий итем
            if (indexCurrent != -1) {
                // If the current item was deleted, the cursor moves to the parent when no children
                // remain. Otherwise it goes to the child that now sits at the old index, clamped
                // to the last child. For example, deleting indices 3 and 4 out of 5 children with
                // the cursor on 4 leaves it on index 2.
                if (raiseLeafEvent) {
                    getDataSet().setCurrentItem(this);
                } else {
                    if (indexCurrent >= children().size()) {
                        indexCurrent = children().size() - 1;
                    }
                    getDataSet().setCurrentItem(children().get(indexCurrent));
                }
            }
        }
        return removeCount;
    }

    /**
     * Удаление дочерних итемов, если их значение подходит под проверку
     * @param predicat предикат для проверки дочерних итемов для выполнения удаления.
     * @return количество удалённых итемов
     * @throws TreeDataSetException ошибка
     */
    @Override
    public int remove(Predicate<P> predicat) throws TreeDataSetException {
        return removeItems(new Predicate<ITreeDataSetItem<P>>() {
            @Override
            public boolean test(ITreeDataSetItem<P> item) {
                return predicat.test(item.getValue());
            }
        });
    }

    /**
     * Удаление конкретного итема из текущего итема
     * @param child удаляемый итем
     * @return флаг удалён ли итем
     */
    @Override
    public boolean remove(ITreeDataSetItem<P> child) {
        if (child == null || child.getParentItem() != this) {
            return false;
        }
        // Matching is by identity, so only this exact child is removed even if another child is
        // equal to it.
        return removeItems(t -> t == child) > 0;
    }

    /**
     * Удаление дочернего итема по его номеру
     * @param itemNum номер удаляемого итема
     * @return флаг удалён ли итем
     * @throws TreeDataSetException ошибка
     */
    @Override
    public boolean remove(int itemNum) throws TreeDataSetException {
        ITreeDataSetItem<P> child = getChildAt(itemNum);
        if (child != null) {
            return remove(child);
        }
        return false;
    }

    /**
     * Получение итема дочерней ноды через номер
     * @param childIndex номер итема
     * @return итем дочерней ноды
     */
    @Override
    public ITreeDataSetItem<P> getChildAt(int childIndex) {
        // An index out of range gives null instead of throwing, so remove(int) then returns false.
        if (childIndex < 0 || getChildCount() <= childIndex) {
            return null;
        }
        return children().get(childIndex);
    }

    /**
     * Получение номера итема среди дочерних, если его нет, то вернётся -1
     * @param child итем для поиска
     * @return номер итема
     */
    @Override
    public int getChildIndex(ITreeDataSetItem<P> child) {
        if (child == null || child.getParentItem() != this) {
            return -1;
        }

        return children().indexOf(child);
    }

    /**
     * Сдвиг курсора по номеру дочерней ноды
     * @param childNum номер дочерней ноды
     * @return флаг, удалось ли совершить активацию курсора
     */
    @Override
    public boolean setCurrentChildNum(int childNum) {
        if (childNum >= 0 && getChildCount() > childNum) {
            return children().get(childNum).setItemCurrent();
        }
        return false;
    }

    /**
     * Сдвиг курсора по итема дочерней ноды
     * @param child итем дочерней ноды
     * @return флаг, удалось ли совершить активацию курсора
     */
    @Override
    public boolean setCurrentChild(ITreeDataSetItem<P> child) {
        if (child == null || child.getParentItem() != this) {
            return false;
        }
        return child.setItemCurrent();
    }

    /**
     * Перемещение курсора к текущему итему
     * @return флаг, удалось ли совершить активацию курсора
     */
    @Override
    public boolean setItemCurrent() {
        return getDataSet().setCurrentItem(this);
    }

    /**
     * Проверка является ли текущий итем текущим в хранилище
     * @return флаг, находится ли курсор в текущем итеме
     */
    @Override
    public boolean isCurrentItem() {
        return getDataSet().getCurrentItem() == this;
    }

    /**
     * Удаление текущего итема
     * @return флаг, удалён ли текущий итем
     */
    @Override
    public boolean remove() {
        if (isRoot()) {
            // A root item is removed through the data set itself, because its parent is not an
            // adapter item.
            return getDataSet().removeRootItem(this);
        }
        return getParentItem().remove(this);
    }

    /**
     * Поиск итема по условию
     * @param predicate условие для искомого итема.
     * @return флаг, удалось ли его найти
     */
    @Override
    public boolean findItem(Predicate<P> predicate) {
        // Only direct children are searched. The first match becomes current, and the result says
        // whether the cursor actually moved.
        for (ITreeDataSetItem<P> t : children()) {
            if (predicate.test(t.getValue())) {
                return t.setItemCurrent();
            }
        }
        return false;
    }

    /**
     * Получение пути данного итема относительно главного итема дерева
     * @return путь итема
     */
    @Override
    public ITreeDataSetPath<P, ? extends ITreeDataSetItem<P>> getPath() {
        return new TreeDataSetPath<>(getRootItem(), this);
    }

}
