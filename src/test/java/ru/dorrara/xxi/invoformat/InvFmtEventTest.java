package ru.dorrara.xxi.invoformat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InvFmtEventTest {

    @Test
    void eachEventReportsOnlyItsOwnKind() {
        InvFmtEvent begin = new BeginEvent("doc");
        InvFmtEvent end = new EndEvent("doc");
        assertTrue(begin.isBeginElement() && !begin.isEndElement());
        assertTrue(end.isEndElement() && !end.isBeginElement());
        assertEquals(InvFmtEventTypeEnum.END_ELEMENT, end.getEventType());
        assertEquals("doc", end.getName());
    }
}
