/*
 * Fluent contract for configuring aggregates: columns with a function and optional alias, plus
 * WHERE predicates, then building either an aggregator or a data set.
 */
package ru.dorrara.dataset.aggr;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;

public interface IAggregatorBuilder<T> {
    public IDataSet<T> getDataSet();

    /**
     * Shorthand that passes a null alias.
     */
    default IAggregatorBuilder<T> add(String columnExpr, AggrFuncEnum func) {
        return add(columnExpr, func, null);
    }

    IAggregatorBuilder<T> add(String columnExpr, AggrFuncEnum func, String alias);

    IAggregatorBuilder<T> addWherePredicat(String predicat);

    IAggregator<T> build() throws DataSetException;

    IDataSet<T> buildDataSet() throws DataSetException;
}
