/*
 * Describes a change of the data set's current position, carrying the previous and the new current
 * item, with the data set as the event source.
 */
package ru.dorrara.tds;

import java.util.EventObject;

/**
 * Событие, возникаюшее при смене текущей позиции набора данных.
 */
public class TreeDataSetNavigationEvent<P> extends EventObject {

    private final ITreeDataSetItem<P> oldItem;
    private final ITreeDataSetItem<P> newItem;
    /**
     * The only constructor sets both row indexes to -1, so listeners learn the position only
     * through the items.
     */
    private final int oldRowIndex;
    private final int newRowIndex;

    public TreeDataSetNavigationEvent(Object treeDataSet, ITreeDataSetItem<P> oldItem, ITreeDataSetItem<P> newItem) {
        super(treeDataSet);
        this.oldItem = oldItem;
        this.newItem = newItem;
        oldRowIndex = -1;
        newRowIndex = -1;
    }

    public ITreeDataSetItem<P> getOldItem() {
        return oldItem;
    }

    public ITreeDataSetItem<P> getNewItem() {
        return newItem;
    }

    public int getOldRowIndex() {
        return oldRowIndex;
    }

    public int getNewRowIndex() {
        return newRowIndex;
    }
}
