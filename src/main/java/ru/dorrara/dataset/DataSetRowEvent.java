/*
 * Event for an insert, update, delete or refresh of one row, with the row before and after, its
 * index and the row count. The links in this package react only to REFRESH, using newRow.
 */
package ru.dorrara.dataset;

import java.util.EventObject;

public class DataSetRowEvent<T> extends EventObject {

    private final RowOperationEnum rowOperation;
    private final T oldRow;
    private final T newRow;
    private final int rowIndex;
    private final int rowCount;

    @Override
    public IDataSet<T> getSource() {
        if (super.getSource() instanceof  IDataSet) {
            return (IDataSet<T>) super.getSource();
        } else {
            return null;
        }
    }

    public static enum RowOperationEnum {
        INSERT, UPDATE, DELETE, REFRESH
    }
    
    
    public DataSetRowEvent(Object source, RowOperationEnum rowOperation, T oldRow, T newRow, int rowIndex, int rowCount) {
        super(source);
        this.rowOperation = rowOperation;
        this.oldRow = oldRow;
        this.newRow = newRow;
        this.rowIndex = rowIndex;
        this.rowCount = rowCount;
    }

    public RowOperationEnum getRowOperation() {
        return rowOperation;
    }

    public T getOldRow() {
        return oldRow;
    }

    public T getNewRow() {
        return newRow;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getRowCount() {
        return rowCount;
    }
}
