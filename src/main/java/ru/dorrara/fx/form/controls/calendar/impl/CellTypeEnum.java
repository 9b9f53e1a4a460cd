/*
 * The two kinds of non-working day a calendar cell can be marked as.
 */
package ru.dorrara.fx.form.controls.calendar.impl;

public enum CellTypeEnum {
    HOLIDAY, WEEKEND
}
