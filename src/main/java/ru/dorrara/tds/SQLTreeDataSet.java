/*
 * Builds a tree of rows from a SQL data set's result and tracks a current item in it. Parameter
 * and filter calls go straight to the wrapped SQLDataSet. executeQuery reads every row, groups
 * each row under the row whose @Id value equals its @ParentId value, and inserts the groups level
 * by level beneath the root item. Changing the current item notifies navigation listeners, and
 * events passed to fireItemEvent go to item listeners. executeQuery and clear act on whichever
 * root is set when they run.
 */
package ru.dorrara.tds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Id;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.db.entity.ParentId;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.lstn.IListenerManEvent;
import ru.dorrara.utils.lstn.ListenerManFactory;

/**
 * Древовидный набор данных по SQL-запросу. Запрос, фильтры и параметры - как у SQLDataSet (запрос из
 * аннотаций класса строки); из прочитанных строк строится дерево: строка становится дочерней у строки,
 * ключ (@Id) которой указан в её колонке @ParentId. Строка без родителя в выборке (null или ключа нет
 * среди строк) - элемент верхнего уровня. Элементы верхнего уровня - дети невидимого корневого
 * элемента (по умолчанию TreeDataSetItem; для TreeView - TreeViewItemAdapter, см. setRootItem).
 *
 * @param <P> класс строки
 */
public class SQLTreeDataSet<P> implements ITreeDataSet<P> {

    private final SQLDataSet<P> sqlDataSet;
    private final Method idGetter;
    private final Method parentIdGetter;
    /**
     * The default root is built with this data set; setRootItem replaces the reference, and items
     * already built under the old root stay there.
     */
    private ITreeDataSetItem<P> rootItem = new TreeDataSetItem<>(this);
    /**
     * Null until executeQuery finds at least one top-level row, and null again after clear.
     */
    private ITreeDataSetItem<P> currentItem;

    private final IListenerManEvent<ITreeDataSetNavigationListener<P>, TreeDataSetNavigationEvent<P>> navigationListeners
            = ListenerManFactory.createListenerManEvent(ITreeDataSetNavigationListener::navigated);
    private final IListenerManEvent<ITreeDataSetItemListener<P>, TreeDataSetItemEvent<P>> itemListeners
            = ListenerManFactory.createListenerManEvent(ITreeDataSetItemListener::itemChanged);

    public SQLTreeDataSet(TaskContext tc, Class<? extends P> rowClass) {
        sqlDataSet = new SQLDataSet<>(tc, rowClass);
        // Both getters are looked up once here, so a row class lacking either annotation fails at
        // construction with TreeDataSetException.
        idGetter = getter(rowClass, Id.class);
        parentIdGetter = getter(rowClass, ParentId.class);
    }

    /**
     * Returns the first public method, inherited ones included, that carries the annotation, in
     * the order getMethods reports; the JDK leaves that order unspecified.
     */
    private static Method getter(Class<?> rowClass, Class<? extends java.lang.annotation.Annotation> annotation) {
        for (Method m : rowClass.getMethods()) {
            if (m.isAnnotationPresent(annotation)) {
                return m;
            }
        }
        throw new TreeDataSetException("[Inv-Common] - " + rowClass.getName() + ": no getter with @" + annotation.getSimpleName());
    }

    private Object get(Method getter, P row) {
        try {
            // Reflection failures, including exceptions thrown inside the getter (delivered as
            // InvocationTargetException), are rethrown as the unchecked TreeDataSetException.
            return getter.invoke(row);
        } catch (ReflectiveOperationException ex) {
            throw new TreeDataSetException("[Inv-Common] - " + getter.getName(), ex);
        }
    }

    public void setParameter(String parameterName, Object value) {
        sqlDataSet.setParameter(parameterName, value);
    }

    /**
     * Фильтр запроса, как SQLDataSet.setFilter.
     */
    public int setFilter(String filter, boolean fixed, boolean append) {
        return sqlDataSet.setFilter(filter, fixed, append);
    }

    /**
     * Снимает фильтр, как SQLDataSet.removeFilter.
     */
    public String removeFilter(int filterId) {
        return sqlDataSet.removeFilter(filterId);
    }

    /**
     * Выполняет запрос и строит дерево заново; текущим становится первый элемент верхнего уровня.
     */
    public void executeQuery() throws DataSetException {
        sqlDataSet.executeQuery(true);
        // Clearing first empties the root and sets the current item to null, so the rebuild starts
        // with no children and the index matching in insert holds.
        clear();
        // Ids are gathered before grouping so that a parent reference counts only when that parent
        // is in this result, e.g. rows 1 (parent null), 2 (parent 1) and 7 (parent 99) give top
        // [1, 7] and children {1: [2]}.
        Set<Object> ids = new HashSet<>();
        sqlDataSet.getRows().forEach(row -> ids.add(get(idGetter, row)));
        List<P> top = new ArrayList<>();
        Map<Object, List<P>> children = new HashMap<>();
        for (P row : sqlDataSet.getRows()) {
            Object parentId = get(parentIdGetter, row);
            // Ids are matched with equals and hashCode, so a Long parent id never matches an
            // Integer id even when the numbers are the same.
            if (parentId != null && ids.contains(parentId)) {
                // Within each child list, rows keep the order in which the query returned them.
                children.computeIfAbsent(parentId, k -> new ArrayList<>()).add(row);
            } else {
                top.add(row);
            }
        }
        insert(rootItem, top, children);
        // With an empty result, the current item stays null from clear.
        if (rootItem.getChildCount() > 0) {
            setCurrentItem(rootItem.getChildAt(0));
        }
    }

    /**
     * Child i of item is taken to hold row i. This holds because the rows are appended to an item
     * that is empty at that point. Rows whose parents form a loop with no top-level ancestor are
     * never reached: row 3 with parent 4 and row 4 with parent 3 both land in children, neither is
     * in top, and neither is inserted.
     */
    private void insert(ITreeDataSetItem<P> item, List<P> rows, Map<Object, List<P>> children) {
        item.insert(rows, IDataSet.InsertRowModeEnum.LAST, false);
        for (int i = 0; i < rows.size(); i++) {
            List<P> c = children.get(get(idGetter, rows.get(i)));
            if (c != null) {
                insert(item.getChildAt(i), c, children);
            }
        }
    }

    /**
     * Удаляет все элементы; текущего элемента больше нет.
     */
    public void clear() {
        // Resetting the current item before removing fires the navigation event while the old item
        // is still in the tree.
        setCurrentItem(null);
        // The predicate matches every child, so the whole tree under the root is removed.
        rootItem.remove(p -> true);
    }

    public ITreeDataSetItem<P> getRootItem() {
        return rootItem;
    }

    /**
     * Невидимый корневой элемент, под которым строится дерево (например, TreeViewItemAdapter этого набора).
     */
    public void setRootItem(ITreeDataSetItem<P> rootItem) {
        this.rootItem = rootItem;
    }

    @Override
    public ITreeDataSetItem<P> getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean setCurrentItem(ITreeDataSetItem<P> item) {
        // Compared by identity; setting the same item again fires nothing and returns false.
        if (item == currentItem) {
            return false;
        }
        ITreeDataSetItem<P> oldItem = currentItem;
        currentItem = item;
        // Either item in the event may be null, e.g. when clear runs or on the first executeQuery.
        navigationListeners.fire(new TreeDataSetNavigationEvent<>(this, oldItem, item));
        return true;
    }

    @Override
    public boolean removeRootItem(ITreeDataSetItem<P> item) {
        // Removes the item through the current root, which may differ from the one executeQuery
        // used if setRootItem was called since.
        return rootItem.remove(item);
    }

    @Override
    public void fireItemEvent(TreeDataSetItemEvent<P> event) {
        itemListeners.fire(event);
    }

    /**
     * Слушателей вставки и удаления элементов в этом коде нет.
     */
    @Override
    public void fireRowsEvent(TreeDataSetRowsEvent<P> event) {
    }

    @Override
    public void addNavigationListener(ITreeDataSetNavigationListener<P> listener) {
        navigationListeners.addListener(listener);
    }

    @Override
    public void removeNavigationListener(ITreeDataSetNavigationListener<P> listener) {
        navigationListeners.removeListener(listener);
    }

    @Override
    public void addItemListener(ITreeDataSetItemListener<P> listener) {
        itemListeners.addListener(listener);
    }

    @Override
    public void removeItemListener(ITreeDataSetItemListener<P> listener) {
        itemListeners.removeListener(listener);
    }

}
