package ru.dorrara.tds;

import java.util.EventObject;

/**
 * Событие элемента дерева: смена значения или смена признака листа (до и после вставки или
 * удаления потомков).
 */
public class TreeDataSetItemEvent<P> extends EventObject {

    private final P newValue;
    private final boolean leafChange;

    public TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, P oldValue, P newValue) {
        this(item, newValue, false);
    }

    private TreeDataSetItemEvent(ITreeDataSetItem<P> item, P newValue, boolean leafChange) {
        super(item);
        this.newValue = newValue;
        this.leafChange = leafChange;
    }

    /**
     * Смена признака листа; значение элемента не меняется.
     */
    public TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, boolean leaf) {
        this(item, item.getValue(), true);
    }

    public P getNewValue() {
        return newValue;
    }

    @SuppressWarnings("unchecked")
    public ITreeDataSetItem<P> getItem() {
        return (ITreeDataSetItem<P>) getSource();
    }

    /**
     * true - событие смены признака листа, false - смена значения.
     */
    public boolean isLeafChange() {
        return leafChange;
    }

}
