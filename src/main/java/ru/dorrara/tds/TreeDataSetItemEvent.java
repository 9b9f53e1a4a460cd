package ru.dorrara.tds;

import java.util.EventObject;

/**
 * Событие элемента дерева: смена значения или смена признака листа (до и после вставки или
 * удаления потомков).
 */
public class TreeDataSetItemEvent<P> extends EventObject {

    private final boolean before;
    private final P oldValue;
    private final P newValue;
    private final boolean leafChange;

    public TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, P oldValue, P newValue) {
        // Value events always have leafChange false.
        this(item, before, oldValue, newValue, false);
    }

    private TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, P oldValue, P newValue, boolean leafChange) {
        super(item);
        this.before = before;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.leafChange = leafChange;
    }

    /**
     * Смена признака листа; значение элемента не меняется.
     */
    public TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, boolean leaf) {
        // Old and new value are both the item's value at construction time.
        this(item, before, item.getValue(), item.getValue(), true);
    }

    public P getNewValue() {
        return newValue;
    }

    public P getOldValue() {
        return oldValue;
    }

    /**
     * true - событие до изменения, false - после.
     */
    public boolean isBefore() {
        return before;
    }

    @SuppressWarnings("unchecked")
    public ITreeDataSetItem<P> getItem() {
        // The cast holds because every constructor passes an item as the source.
        return (ITreeDataSetItem<P>) getSource();
    }

    /**
     * true - событие смены признака листа, false - смена значения.
     */
    public boolean isLeafChange() {
        return leafChange;
    }

}
