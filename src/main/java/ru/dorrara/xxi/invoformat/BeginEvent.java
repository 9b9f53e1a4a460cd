/*
 * Event marking the start of a named element, reporting BEGIN_ELEMENT and true for isBeginElement.
 */
package ru.dorrara.xxi.invoformat;

public class BeginEvent extends InvFmtEvent {
    public BeginEvent(String name) {
        super(name);
    }

    @Override
    public InvFmtEventTypeEnum getEventType() {
        return InvFmtEventTypeEnum.BEGIN_ELEMENT;
    }

    @Override
    public boolean isBeginElement() {
        return true;
    }

}
