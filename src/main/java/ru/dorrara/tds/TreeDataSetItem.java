/*
 * Represents one node of a tree data set: it holds a value, an optional parent and a list of
 * children that is created on first need. A node that isRoot reports as root answers getDataSet
 * from its own reference, and any other node asks its parent, so every node reaches the same data
 * set through the chain of parents. Children are inserted and removed between a before and an
 * after rows event. A node that was a leaf before an insert, or loses every child in a removal,
 * also gets a pair of item events around the change, and the data set's current item is moved when
 * a removal takes it away. Changing a value fires one item event, and getPath builds the route
 * from the top-level item down to this node.
 */
package ru.dorrara.tds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import ru.dorrara.dataset.AbstractDataSetBase;
import ru.dorrara.dataset.DataSetRowEvent;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.utils.U;

public class TreeDataSetItem<P> implements ITreeDataSetItem<P> {

    /**
     * Set only by the constructors that take no parent. Child nodes keep it null and getDataSet
     * goes up through the parents instead.
     */
    private ITreeDataSet<P> dataSet;
    private ITreeDataSetItem<P> parent;
    private P value;
    /**
     * Stays null until checkChildrenCollection first runs, so getChildrenList can return null for
     * a node that never received a child.
     */
    private List<ITreeDataSetItem<P>> children;

    public TreeDataSetItem(ITreeDataSet<P> dataSet, P value) {
        this.dataSet = dataSet;
        this.parent = null;
        this.value = value;
    }

    public TreeDataSetItem(ITreeDataSet<P> dataSet) {
        this.dataSet = dataSet;
        this.parent = null;
        this.value = null;
    }

    /**
     * @param addToParent - указание, нужно ли сразу добавить узел в дочерние узлы родителя
     */
    public TreeDataSetItem(ITreeDataSetItem<P> parent, P value, boolean addToParent) {
        dataSet = null;
        this.parent = Objects.requireNonNull(parent, "'parent' is null");
        this.value = value;
        if (addToParent) {
            parent.addChild(this);
        }
    }

    /**
     * Leaves the value null and does not add itself to the parent's children.
     */
    public TreeDataSetItem(TreeDataSetItem<P> parent) {
        dataSet = null;
        this.parent = Objects.requireNonNull(parent, "'parent' is null");
    }

    public void attach(ITreeDataSetItem<P> item) {
    }

    @Override
    public void addChild(ITreeDataSetItem<P> child) {
        // A null child is ignored. Unlike insert, this fires no events and does not touch the
        // current item.
        if (child != null) {
            checkChildrenCollection();
            children().add(child);
        }
    }

    /**
     * Called by insert once for each new row. Being protected, a subclass can override it to
     * create its own node type. The node is linked to this parent but not yet placed in its
     * children.
     */
    protected TreeDataSetItem<P> newItem(P value) {
        return new TreeDataSetItem<>(this, value, false);
    }

    protected void checkChildrenCollection() {
        if (children == null) {
            // The list implementation comes from the factory shared through the data set base
            // class.
            children = AbstractDataSetBase.getDataSetListFactory().createDataSetList();
        }
    }

    @Override
    public List<ITreeDataSetItem<P>> getChildrenList() {
        return children;
    }

    @Override
    public ITreeDataSetItem getParentItem() {
        return parent;
    }

    @Override
    public ITreeDataSet<P> getDataSet() {
        // Recursion ends at the first node for which isRoot holds. Every node above the caller
        // must therefore have a parent until that point.
        return isRoot() ? dataSet : getParentItem().getDataSet();
    }

    @Override
    public void setValue(P v) {
        // Equal values, as judged by U.equals, fire nothing. The field is updated before the event
        // is fired, so listeners that read getValue already see the new value.
        if (!U.equals(value, v)) {
            P oldValue = this.value;
            this.value = v;
            getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, false, oldValue, v));
        }
    }

    @Override
    public P getValue() {
        return value;
    }

    @Override
    public void executeQuery() {
    }

    protected void fireBeforeRowsEvent(DataSetRowEvent.RowOperationEnum rowOperation,
                                       List<ITreeDataSetItem<P>> items,
                                       int rowIndex) {
        // The before and after helpers differ only in the boolean flag, true here and false below.
        // Both use the data set as the event source.
        getDataSet().fireRowsEvent(new TreeDataSetRowsEvent<P>(getDataSet(), true, rowOperation, items, rowIndex));
    }

    protected void fireAfterRowsEvent(DataSetRowEvent.RowOperationEnum rowOperation,
                                      List<ITreeDataSetItem<P>> items,
                                      int rowIndex) {
        getDataSet().fireRowsEvent(new TreeDataSetRowsEvent<P>(getDataSet(), false, rowOperation, items, rowIndex));
    }

    /**
     * Массив дочерних узлов.
     */
    private List<ITreeDataSetItem<P>> children() {
        return children;
    }

    /**
     * Вставить коллекцию дочерних узлов в первую или последнюю позиции.
     */
    @Override
    public void insert(List<P> newRows, IDataSet.InsertRowModeEnum insertMode, boolean doSetToCurrent)
            throws TreeDataSetException {
        if (newRows == null || newRows.isEmpty()) {
            return;
        }
        List<ITreeDataSetItem<P>> newItems = new ArrayList<>(newRows.size());
        // Items are built with addToParent false so they enter the list only in the one addAll
        // between the before and after events.
        newRows.forEach((p) -> newItems.add(newItem(p)));
        // The value -1 means no index was chosen. For LAST, addToEnd is set instead and both
        // events get -1 as the row index. Any other mode keeps -1, so the before event gets -1,
        // the insert happens at 0 and the after event gets 0.
        int position = -1;
        boolean addToEnd = false;
        boolean raiseLeafEvent = false;
        // A leaf always takes the new items at index 0, whatever the mode. The insert is then
        // wrapped in item events with the flag true before and false after.
        if (isLeaf()) {
            raiseLeafEvent = true;
            position = 0;
        } else {
            switch (insertMode) {
                case FIRST:
                    position = 0;
                    break;
                case LAST:
                    addToEnd = true;
                    break;
                default:
                    break;
            }
        }
        if (raiseLeafEvent) {
            getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, true, false));
        }
        fireBeforeRowsEvent(DataSetRowEvent.RowOperationEnum.INSERT, newItems, position);
        // The list is created only after the before event, so listeners of that event still see
        // the node as it was.
        checkChildrenCollection();
        if (addToEnd) {
            children().addAll(newItems);
        } else {
            if (position == -1) {
                position = 0;
            }
            children().addAll(position, newItems);
        }
        fireAfterRowsEvent(DataSetRowEvent.RowOperationEnum.INSERT, newItems, position);
        if (raiseLeafEvent) {
            getDataSet().fireItemEvent(new TreeDataSetItemEvent<>(this, false, false));
        }
        // The cursor moves to the first of the new items.
        if (doSetToCurrent) {
            // newItems cannot be empty here, because empty input returned at the start.
            newItems.get(0).setItemCurrent();
        }
    }

    @Override
    public void insert(P value) throws TreeDataSetException {
        // Appends one value at the end and leaves the current item unchanged.
        insert(Collections.singletonList(value), IDataSet.InsertRowModeEnum.LAST, false);
    }

    @Override
    public int remove(final Predicate<P> predicat) throws TreeDataSetException {
        // Adapts the value predicate so that removeItems tests each child's value.
        return removeItems(new Predicate<ITreeDataSetItem<P>>() {
            @Override
            public boolean test(ITreeDataSetItem<P> item) {
                return predicat.test(item.getValue());
            }
        });
    }

    /**
     * Returns how many children were removed. A null predicate, or a node that isLeaf reports as a
     * leaf, removes nothing and fires no events.
     */
    protected int removeItems(final Predicate<ITreeDataSetItem<P>> predicat)
            throws TreeDataSetException {
        if ((predicat == null) || isLeaf()) {
            return 0;
        }
        // The size before removal serves two purposes: it detects whether every child matched, and
        // it yields removeCount afterwards.
        int totalCount = children().size();
        int removeCount = 0;
        int firstDeletedRowNum = -1;
        int index = 0;
        // Index of the first removed child that is the data set's current item.
        int indexCurrent = -1;
        ITreeDataSetItem<P> rowForDelete = null;
        // Matches are collected first and removed in one step after the scan, so the list is never
        // changed while it is being iterated. Both events report firstDeletedRowNum even when the
        // matches are not next to each other; for example, removing children 1 and 3 of five
        // reports index 1 with a list of two items.
        List<ITreeDataSetItem<P>> remover = new LinkedList<>();
        Iterator<ITreeDataSetItem<P>> iter = children().iterator();
        while (iter.hasNext()) {
            rowForDelete = iter.next();
            if (predicat.test(rowForDelete)) {
                if (firstDeletedRowNum == -1) {
                    firstDeletedRowNum = index;
                }
                remover.add(rowForDelete);
                // Compared by identity, so only the very object the data set holds as current
                // counts.
                if (indexCurrent == -1 && rowForDelete == getDataSet().getCurrentItem()) {
                    indexCurrent = index;
                }
            }
            index++;
        }

        if (firstDeletedRowNum != -1) {
            // Если все дочерние узлы маскируются фильтром, то поднять событие LEAF
            boolean raiseLeafEvent = remover.size() == totalCount;
            if (raiseLeafEvent) {
                getDataSet().fireItemEvent(new TreeDataSetItemEvent<P>(this, true, true));
            }
            fireBeforeRowsEvent(DataSetRowEvent.RowOperationEnum.DELETE, remover, firstDeletedRowNum);
            if (raiseLeafEvent) {
                // Clearing keeps the empty list object, so checkChildrenCollection will not
                // replace it on a later insert.
                children().clear();
            } else {
                children().removeAll(remover);
            }
            // Taken from the list's real size change rather than from remover.size().
            removeCount = totalCount - children.size();
            fireAfterRowsEvent(DataSetRowEvent.RowOperationEnum.DELETE, remover, firstDeletedRowNum);
            if (raiseLeafEvent) {
                getDataSet().fireItemEvent(new TreeDataSetItemEvent<P>(this, false, true));
            }
            // A removed current item passes the cursor to this node when no children remain,
            // otherwise to the child now at its index, clamped to the last child.
            if (indexCurrent != -1) {
                if (raiseLeafEvent) {
                    getDataSet().setCurrentItem(this);
                } else {
                    // For example, with five children, the current one at index 2, and children 2
                    // and 3 removed, three remain and the cursor goes to index 2, which was index
                    // 4 before.
                    getDataSet().setCurrentItem(children().get(Math.min(indexCurrent, children().size() - 1)));
                }
            }
        }
        return removeCount;
    }

    @Override
    public boolean remove(final ITreeDataSetItem<P> child) throws TreeDataSetException {
        // A null child returns false and fires no events.
        if (child == null) {
            return false;
        }
        return removeItems(new Predicate<ITreeDataSetItem<P>>() {
            @Override
            public boolean test(ITreeDataSetItem<P> item) {
                // Compares identity, so another child that is merely equal is left in place.
                return item == child;
            }
        }) > 0;
    }

    @Override
    public boolean remove(int itemNum) throws TreeDataSetException {
        // For a leaf, getChildAt returns null and remove(child) turns that into false. On a
        // non-leaf, an out-of-range index fails inside List.get.
        return remove(getChildAt(itemNum));
    }

    @Override
    public ITreeDataSetItem<P> getChildAt(int childIndex) {
        return isLeaf() ? null : children().get(childIndex);
    }

    @Override
    public int getChildIndex(ITreeDataSetItem<P> item) {
        return isLeaf() ? -1 : children.indexOf(item);
    }

    @Override
    public boolean setCurrentChildNum(int itemNum) throws TreeDataSetException {
        ITreeDataSetItem<P> childAt = getChildAt(itemNum);
        if (childAt != null) {
            return childAt.setItemCurrent();
        }
        return false;
    }

    @Override
    public boolean setCurrentChild(ITreeDataSetItem<P> item) throws TreeDataSetException {
        // Membership here is tested with indexOf, which uses equals, whereas remove(child)
        // compares identity.
        if (isLeaf() || children.indexOf(item) == -1) {
            return false;
        }
        return item.setItemCurrent();
    }

    @Override
    public boolean setItemCurrent() throws TreeDataSetException {
        return getDataSet().setCurrentItem(this);
    }

    @Override
    public boolean isCurrentItem() throws TreeDataSetException {
        return getDataSet().getCurrentItem() == this;
    }

    @Override
    public boolean remove() throws TreeDataSetException {
        // A root asks the data set to drop it, and any other node asks its parent, so the removal
        // events and any cursor move are handled by the parent.
        return isRoot() ? getDataSet().removeRootItem(this) : getParentItem().remove(this);
    }

    @Override
    public boolean findItem(Predicate<P> predicate) {
        // Only direct children are searched; the first match becomes current.
        if (!isLeaf()) {
            for (ITreeDataSetItem<P> t : children()) {
                if (predicate.test(t.getValue())) {
                    return t.setItemCurrent();
                }
            }
        }
        return false;
    }

    @Override
    public ITreeDataSetPath<P, ? extends ITreeDataSetItem<P>> getPath() {
        // The path begins at the top-level item, the child of the invisible root that holds no value.
        ITreeDataSetItem<P> first = this;
        // The loop stops at the node whose parent has no parent. For root R with child A and
        // grandchild B, calling this on B stops at A, and calling it on A keeps A. Calling it on R
        // itself keeps R.
        while (first.getParentItem() != null && first.getParentItem().getParentItem() != null) {
            first = first.getParentItem();
        }
        return new TreeDataSetPath<>(first, this);
    }
}
