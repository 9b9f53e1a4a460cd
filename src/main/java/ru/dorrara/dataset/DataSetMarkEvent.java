/*
 * Event about marking rows in a data set, either one row or the whole set. Its two constructors
 * enforce which actions each form may carry and reject the rest with IllegalArgumentException.
 */
package ru.dorrara.dataset;

import java.util.EventObject;

import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class DataSetMarkEvent<T> extends EventObject {

    private final MarkActionEnum markAction;
    private final int index;
    private final T row;

    public static enum MarkActionEnum {
        MARK_ROW, UNMARK_ROW, MARK_ALL, UNMARK_ALL, REFRESH
    }

    /**
     * Whole-set form for MARK_ALL, UNMARK_ALL or REFRESH: index is -1 and row is null.
     */
    public DataSetMarkEvent(Object source, MarkActionEnum markAction) {
        super(source);

        if (U.notIn(markAction, MarkActionEnum.MARK_ALL, MarkActionEnum.UNMARK_ALL, MarkActionEnum.REFRESH))
            throw new IllegalArgumentException("markAction must be MARK_ALL, UNMARK_ALL or REFRESH");

        this.markAction = markAction;
        this.index = -1;
        this.row = null;
    }

    /**
     * Single-row form for MARK_ROW or UNMARK_ROW; index and row are stored without checks.
     */
    public DataSetMarkEvent(Object source, MarkActionEnum markAction, int index, T row) {
        super(source);

        if (U.notIn(markAction, MarkActionEnum.MARK_ROW, MarkActionEnum.UNMARK_ROW))
            throw new IllegalArgumentException("markAction must be MARK_ROW or UNMARK_ROW");

        this.markAction = markAction;
        this.index = index;
        this.row = row;
    }

    public MarkActionEnum getMarkAction() {
        return markAction;
    }

    public int getIndex() {
        return index;
    }

    public T getRow() {
        return row;
    }

    @Override
    public String toString() {
        return "DataSetMarkEvent {" + "markAction=" + markAction + ", index=" + index + ", row=" + S.nvl(row) + '}';
    }
}
