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

    public TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, P oldValue, P newValue) {
        super(item);
        this.before = before;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Смена признака листа; значение элемента не меняется.
     */
    public TreeDataSetItemEvent(ITreeDataSetItem<P> item, boolean before, boolean leaf) {
        this(item, before, item.getValue(), item.getValue());
    }

    public P getNewValue() {
        return newValue;
    }

}
