/*
 * Links a source data set of T to a destination set, with automatic requery set by flag or
 * supplier, and destination-row initialization.
 */
package ru.dorrara.dataset;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

public interface IDataSetLink<T> extends IDataLink<IDataSet, IDataSet>, AutoCloseable {

    IDataSet<T> getSource();
    IDataSet getDestination();
    boolean isAutoRequery();
    void setAutoRequery(boolean enableAutoRequery);
    void setAutoRequery(Supplier<Boolean> fAutoRequery);
    void initDestinationRow(BiConsumer<Object, String> initDestinationRow);
}
