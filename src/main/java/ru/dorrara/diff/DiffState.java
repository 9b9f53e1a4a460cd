/*
 * The two outcomes of comparing a diff item: changed or unchanged.
 */
package ru.dorrara.diff;

public enum DiffState {
    CHANGED,
    UNCHANGED
}
