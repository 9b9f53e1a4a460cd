/*
 * Interface of one node in a tree data set: a value of type P, a parent, an optional child list
 * and the owning data set, with operations to insert, remove, select and search children. The
 * default methods work out leaf, root, child count, root item and a pre-order walk from
 * getChildrenList and getParentItem alone. An implementation therefore only has to keep those two
 * methods consistent for all of these to hold.
 */
package ru.dorrara.tds;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import ru.dorrara.dataset.IDataSet;

/**
 * Элемент древовидного набора данных.
 */
public interface ITreeDataSetItem<P> {

    P getValue();

    void setValue(P value);

    /**
     * Дочерние элементы; может вернуть null, если их нет.
     */
    List<ITreeDataSetItem<P>> getChildrenList();

    ITreeDataSetItem<P> getParentItem();

    ITreeDataSet<P> getDataSet();

    void addChild(ITreeDataSetItem<P> child);

    void executeQuery();

    void insert(List<P> newRows, IDataSet.InsertRowModeEnum insertMode, boolean doSetToCurrent) throws TreeDataSetException;

    void insert(P value) throws TreeDataSetException;

    int remove(Predicate<P> predicate) throws TreeDataSetException;

    boolean remove(ITreeDataSetItem<P> child) throws TreeDataSetException;

    boolean remove(int itemNum) throws TreeDataSetException;

    /**
     * Удаляет сам элемент.
     */
    boolean remove() throws TreeDataSetException;

    ITreeDataSetItem<P> getChildAt(int childIndex);

    int getChildIndex(ITreeDataSetItem<P> child);

    boolean setCurrentChildNum(int childNum) throws TreeDataSetException;

    boolean setCurrentChild(ITreeDataSetItem<P> child) throws TreeDataSetException;

    boolean setItemCurrent() throws TreeDataSetException;

    boolean isCurrentItem() throws TreeDataSetException;

    /**
     * Первый прямой потомок, чьё значение проходит predicate, становится текущим.
     */
    boolean findItem(Predicate<P> predicate);

    ITreeDataSetPath<P, ? extends ITreeDataSetItem<P>> getPath();

    /**
     * A null list and an empty list both count as a leaf, so an implementation may use either for
     * a node without children.
     */
    default boolean isLeaf() {
        List<ITreeDataSetItem<P>> children = getChildrenList();
        return children == null || children.isEmpty();
    }

    default boolean isRoot() {
        return getParentItem() == null;
    }

    /**
     * Gives 0 for a null child list, so a caller never needs its own null check.
     */
    default int getChildCount() {
        List<ITreeDataSetItem<P>> children = getChildrenList();
        return children == null ? 0 : children.size();
    }

    /**
     * Climbs parent links until isRoot is true; a root item returns itself.
     */
    default ITreeDataSetItem<P> getRootItem() {
        ITreeDataSetItem<P> item = this;
        while (!item.isRoot()) {
            item = item.getParentItem();
        }
        return item;
    }

    /**
     * Обход в прямом порядке; останавливается и возвращает false, когда visitor вернул false.
     */
    default boolean acceptVisitor(Function<ITreeDataSetItem<P>, Boolean> visitor) {
        // Only Boolean.TRUE continues the walk, so a visitor that returns null counts as false;
        // for example, a null for the root ends the walk at once and returns false.
        if (!Boolean.TRUE.equals(visitor.apply(this))) {
            return false;
        }
        List<ITreeDataSetItem<P>> children = getChildrenList();
        if (children != null) {
            for (ITreeDataSetItem<P> child : children) {
                // A false from any descendant unwinds every level, so no later sibling and no
                // deeper node is visited after the first refusal.
                if (!child.acceptVisitor(visitor)) {
                    return false;
                }
            }
        }
        return true;
    }

}
