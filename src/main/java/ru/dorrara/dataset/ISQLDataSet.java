package ru.dorrara.dataset;

import java.util.Iterator;
import java.util.List;

import ru.dorrara.dataset.aggr.IAggregatorBuilder;

public interface ISQLDataSet<T> extends IDataSet<T>, ISQLExpression {
    @Deprecated
    public static enum MapperTypeEnum{ORM_HIBER, JDBC}
    /**
     * TEMPORARY, FIXED and AUTO filters can be read separately or together through getFilter.
     */
    public static enum FilterTypeEnum{ TEMPORARY, FIXED, AUTO}

    public void setSQL(String sql);
    public void setOrderBy( String orderBY );
    public String getOrderBy();
    public void setWherePredicat( String wherePredicat );
    public int setWherePredicat(String wherePredicat, boolean clear);
    public String removeWherePredicat( int nIndex );
    public String getWherePredicat();
    /**
     *
     * @param whereSQL
     * @param cumulative - Filter is added or replaced
     * @param refresh - need to refresh dataset after set new filter.
     */
    public int setFilter(String whereSQL, boolean cumulative, boolean refresh );
    /**
     * cumulative adds to existing filters instead of replacing them; the returned int identifies
     * the filter for removeFilter.
     */
    public int setFilter( ISQLExpression filterTemplate, boolean cumulative, boolean refresh ) throws DataSetException;
    public int setFilter( List<? extends IFilterItem> filterItems, boolean cumulative, boolean refresh ) throws DataSetException;
    public String removeFilter( int nIndex );
    public void clearFilter(boolean refreshOnNeed);
    public void refreshCurrentRowFromDB( boolean fireRowEvent ) throws DataSetException;
    /**
     * Refreshes without firing a row event.
     */
    public default void refreshCurrentRowFromDB( ) throws DataSetException{ refreshCurrentRowFromDB( false ); }
    /**
     * With several types given, the filters of all listed types are combined into one string.
     */
    public String getFilter( FilterTypeEnum... filterTypeEnum );
    public String getCompletedWherePredicat( ) throws DataSetException;
    /**
     * forwardOnly requests a cursor that can only move ahead, which suits a single pass over large
     * results.
     */
    public Iterator<T> createRSIterator(boolean forwardOnly) throws DataSetException;
    /**
     * uncompletedFilter
     * @param refreshOnExecute
     * @param uncompletedFilter - Add filter to origin sql expression;
     * @return
     */
    public IAggregatorBuilder createAggregatorBuilder(boolean refreshOnExecute, boolean uncompletedFilter);

    /**
     * Defaults to not adding the uncompleted filter to the original SQL.
     */
    public default IAggregatorBuilder createAggregatorBuilder(boolean refreshOnExecute){
        return createAggregatorBuilder(refreshOnExecute, false);
    }
}
