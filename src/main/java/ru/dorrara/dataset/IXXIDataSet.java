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

    void      markAllRows ( boolean fireRowEvent ) throws DataSetException;
    void      unMarkAllRows ( boolean fireRowEvent ) throws DataSetException;
    /**
     * Unmarks without firing row events.
     */
    public default void      unMarkAllRows ( ) throws DataSetException{ unMarkAllRows (false ); }

    void      clearMark() throws DataSetException;
    void      markCurrentRow( ) throws DataSetException;
    void      unMarkCurrentRow( ) throws DataSetException;
    boolean   isMarkCurrentRow();
    void      addMarkDataSetListener ( IDataSetMarkListener<T> markListener );
    void      removeMarkDataSetListener ( IDataSetMarkListener<T> markListener );
    /**
     * Only marked rows that also pass markFilter are returned.
     */
    Iterator<T> getMarkedRowIterator(Predicate<T> markFilter);

    public Iterator<T>  createMarkedRSIterator(boolean refreshOnExecute) throws DataSetException;

    public IAggregatorBuilder<T> createMarkedAggregatorBuilder(boolean refreshOnExecute, String uncompletedFilter);

    /**
     * A null uncompleted filter means no extra filter is added to the marked rows query.
     */
    public default IAggregatorBuilder<T> createMarkedAggregatorBuilder(boolean refreshOnExecute){
        return createMarkedAggregatorBuilder(refreshOnExecute, null);
    }


}
