/*
 * Callback that receives the aggregator whose values are being reported.
 */
package ru.dorrara.dataset.aggr;

public interface IAggregatorListener<T> {
    void change(IAggregator<T> aggregator);
}
