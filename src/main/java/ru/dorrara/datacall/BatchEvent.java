/*
 * Event a batch loader sends to its listeners, with the loader as source. It says which step it
 * concerns (whole run, close, one item or one batch) and whether it is the before or after phase.
 * It also carries an index, the item and any failure; in BatchBuilder's loader, failure events are
 * after-phase and batch or lifecycle events carry no item.
 */
package ru.dorrara.datacall;

import java.util.EventObject;

public class BatchEvent<T> extends EventObject {

    public static enum Type {
        EXECUTE, CLOSE, PREPARE_ITEM, PROCESS_BATCH
    }

    private final Type eventType;
    private final boolean before;
    /**
     * Item position for PREPARE_ITEM, batch position for PROCESS_BATCH, 0 for EXECUTE and CLOSE,
     * as BatchBuilder's loader fills it.
     */
    private final int dataIndex;
    private final T item;
    private final Throwable throwable;

    public BatchEvent(Object source, Type eventType, boolean before, int dataIndex, T item, Throwable throwable) {
        super(source);
        this.eventType = eventType;
        this.before = before;
        this.dataIndex = dataIndex;
        this.item = item;
        this.throwable = throwable;
    }


    public Type getEventType() {
        return this.eventType;
    }

    public boolean isBefore() {
        return this.before;
    }

    public boolean isAfter() {
        return !this.before;
    }

    public int getDataIndex() {
        return this.dataIndex;
    }

    public T getItem() {
        return this.item;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

}
