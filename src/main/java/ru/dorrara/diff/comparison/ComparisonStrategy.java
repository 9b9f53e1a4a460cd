/*
 * Compares a single diff item and reports whether it changed or stayed the same.
 */
package ru.dorrara.diff.comparison;

import ru.dorrara.diff.DiffItem;
import ru.dorrara.diff.DiffState;

public interface ComparisonStrategy {
    DiffState compare(DiffItem diff);
}
