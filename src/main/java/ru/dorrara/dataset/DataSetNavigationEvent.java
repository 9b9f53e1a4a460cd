/*
 * Immutable event for a move of the current row in a data set, holding the old and new rows and
 * their indexes. The links read newRow and clear their destination when it is null.
 */
package ru.dorrara.dataset;

import java.util.EventObject;

public class DataSetNavigationEvent<T> extends EventObject {

    private final T oldRow;
    private final T newRow;
    private final int oldRowIndex;
    private final int newRowIndex;

    public DataSetNavigationEvent(Object source, T oldRow, T newRow, int oldRowIndex, int newRowIndex) {
        super(source);
        this.oldRow = oldRow;
        this.newRow = newRow;
        this.oldRowIndex = oldRowIndex;
        this.newRowIndex = newRowIndex;
    }

    public T getOldRow() {
        return oldRow;
    }

    public T getNewRow() {
        return newRow;
    }

    public int getOldRowIndex() {
        return oldRowIndex;
    }

    public int getNewRowIndex() {
        return newRowIndex;
    }
}
