/*
 * Kinds of event an InvFmtEvent can report through getEventType.
 */
package ru.dorrara.xxi.invoformat;

public enum InvFmtEventTypeEnum {
    BEGIN_ELEMENT, END_ELEMENT, ATTRIBUTE
}
