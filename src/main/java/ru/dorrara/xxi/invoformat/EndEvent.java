/*
 * Event marking the end of a named element, reporting END_ELEMENT and true for isEndElement.
 */
package ru.dorrara.xxi.invoformat;

public class EndEvent extends InvFmtEvent {
    public EndEvent(String name) {
        super(name);
    }

    @Override
    public InvFmtEventTypeEnum getEventType() {
        return InvFmtEventTypeEnum.END_ELEMENT;
    }

    @Override
    public boolean isEndElement() {
        return true;
    }

}
