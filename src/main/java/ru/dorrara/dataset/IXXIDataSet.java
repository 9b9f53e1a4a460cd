/*
 * Extends the SQL data set with row marking. Marks are kept under a marker id. They can be set or
 * cleared for all rows, with earlier marks optionally kept, or for just the current row. Mark
 * listeners are notified of marking actions, and the marked rows can be read through in-memory
 * iterators, query iterators or aggregator builders. An auto-filter flag is also exposed.
 */
package ru.dorrara.dataset;

import java.util.Iterator;
import java.util.function.Predicate;

import ru.dorrara.dataset.aggr.IAggregatorBuilder;
import ru.dorrara.dataset.mark.MarkModeEnum;

public interface IXXIDataSet<T> extends ISQLDataSet<T> {

    boolean  isEnableAutoFilter();

    MarkModeEnum getMarkMode();
    Long getMarkerID();
    void setMarkerID(Long markerID);

    /**
     * savePrevMarkedRows chooses whether marks set before the bulk operation survive it; the
     * no-argument unMarkAllRows passes false.
     */
    void      markAllRows ( boolean savePrevMarkedRows ) throws DataSetException;
    void      unMarkAllRows ( boolean savePrevMarkedRows ) throws DataSetException;
    /**
     * Clears every mark under the marker id.
     */
    public default void      unMarkAllRows ( ) throws DataSetException{ unMarkAllRows (false ); }

    void      clearMark() throws DataSetException;
    void      markCurrentRow( ) throws DataSetException;
    void      unMarkCurrentRow( ) throws DataSetException;
    boolean   isMarkCurrentRow();
    void      addMarkDataSetListener ( IDataSetMarkListener<T> markListener );
    void      removeMarkDataSetListener ( IDataSetMarkListener<T> markListener );
    Iterator<T> getMarkedRowIterator(Predicate<T> markFilter);

    public Iterator<T>  createMarkedRSIterator(boolean ignoreFilter) throws DataSetException;

    public IAggregatorBuilder<T> createMarkedAggregatorBuilder(boolean refreshOnExecute, String aggrTable);

    /**
     * A null aggrTable means the aggregate is taken over the marked rows query itself.
     */
    public default IAggregatorBuilder<T> createMarkedAggregatorBuilder(boolean refreshOnExecute){
        return createMarkedAggregatorBuilder(refreshOnExecute, null);
    }


}
