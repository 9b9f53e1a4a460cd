package ru.dorrara.xxi.invoformat;

/**
 * Event of the Inv-format stream: its kind and the name of the element it belongs to.
 */
public abstract class InvFmtEvent {

    private final String name;

    public InvFmtEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract InvFmtEventTypeEnum getEventType();

    /**
     * Defaults to false; only subclasses that override this report a begin or end.
     */
    public boolean isBeginElement() {
        return false;
    }

    public boolean isEndElement() {
        return false;
    }
}
