/*
 * Event carrying an IDataSet source, an EXECUTE, CLOSE or FIRST_TIME_EXECUTE type, and a flag
 * telling whether it fires before or after that step.
 */
package ru.dorrara.dataset;

import java.util.EventObject;

public class DataSetEvent extends EventObject {
    private final DataSetEventType eventType;
    /**
     * isAfter is the plain negation, so every event is exactly one of before or after.
     */
    private final boolean before;
    
    public static enum DataSetEventType {
        EXECUTE, CLOSE, FIRST_TIME_EXECUTE
    }

    public DataSetEvent(IDataSet source, DataSetEventType eventType, boolean before) {
        super(source);
        this.eventType = eventType;
        this.before = before;
    }

    public DataSetEventType getEventType() {
        return eventType;
    }

    public boolean isBefore() {
        return before;
    }

    public boolean isAfter() {
        return !before;
    }

    @Override
    public String toString() {
        return "DataSetEvent {" + (before ? "before " : "after ") + "eventType= " + eventType + '}';
    }
}
