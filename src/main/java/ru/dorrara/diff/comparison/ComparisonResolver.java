/*
 * Picks the comparison strategy to apply to a given diff item.
 */
package ru.dorrara.diff.comparison;

import ru.dorrara.diff.DiffItem;

public interface ComparisonResolver {
    ComparisonStrategy resolveComparisonStrategy(DiffItem diffItem);
}
