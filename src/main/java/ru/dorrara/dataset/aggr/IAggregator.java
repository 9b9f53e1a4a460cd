/*
 * Contract for computing aggregate values over a data set, reading them as a name-to-value map,
 * and registering listeners that receive the aggregator.
 */
package ru.dorrara.dataset.aggr;

import java.util.Map;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;

public interface IAggregator<T> extends AutoCloseable {
    IDataSet<T> getDataSet();

    Map<String, Object> getValues();

    void execute() throws DataSetException;

    void addListener(IAggregatorListener<T> l);

    void removeListener(IAggregatorListener<T> l);
}
