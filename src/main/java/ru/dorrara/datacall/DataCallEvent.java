package ru.dorrara.datacall;

import java.util.EventObject;

/**
 * Event sent for a data call action, either before it or after it.
 */
public class DataCallEvent extends EventObject {
    public enum Type {
        EXECUTE, CLOSE
    }

    /**
     * This lone semicolon is an empty member declaration and does nothing.
     */
    ;
    private final Type eventType;
    private final boolean before;

    /**
     * @param source    the source of the event
     * @param eventType type of the event
     * @param before    true if the event occurs before the action, false if after
     */
    public DataCallEvent(Object source, Type eventType, boolean before) {
        super(source);
        this.eventType = eventType;
        this.before = before;
    }


    /**
     * @return a constant representing the event type {@link Type}
     */
    public Type getEventType() {
        return this.eventType;
    }


    /**
     * @return true if the event occurs before the action
     */
    public boolean isBefore() {
        return this.before;
    }

    /**
     * Every event is exactly one of before or after; there is no third state.
     */
    public boolean isAfter() {
        return !this.before;
    }

    @Override
    public String toString() {
        return "DataCallEvent {"
            + (this.before ? "before " : "after ")
            + "eventType= " + this.eventType
            + '}';
    }
}
