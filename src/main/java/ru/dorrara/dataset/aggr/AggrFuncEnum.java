/*
 * Names the aggregate functions a query column can be given.
 */
package ru.dorrara.dataset.aggr;

public enum AggrFuncEnum {
    NONE,
    SUM,
    COUNT
}
