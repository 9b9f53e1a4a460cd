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
    public int setWherePredicat(String wherePredicat, boolean append);
    public String removeWherePredicat( int predicatId );
    public String getWherePredicat();
    /**
     *
     * @param whereSQL
     * @param fixed - a fixed filter, else a temporary one
     * @param append - Filter is added or replaced
     */
    public int setFilter(String whereSQL, boolean fixed, boolean append );
    /**
     * append adds to existing filters instead of replacing them; the returned int identifies
     * the filter for removeFilter.
     */
    public int setFilter( ISQLExpression filterTemplate, boolean fixed, boolean append ) throws DataSetException;
    public int setFilter( List<? extends IFilterItem> filterItems, boolean fixed, boolean append ) throws DataSetException;
    public String removeFilter( int filterId );
    public void clearFilter(boolean allFilters);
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
     * ignoreFilters reads the rows of the query without the data set's filters.
     */
    public Iterator<T> createRSIterator(boolean ignoreFilters) throws DataSetException;
    /**
     * ignoreFilter
     * @param refreshOnExecute
     * @param ignoreFilter - Do not add the filter to origin sql expression;
     * @return
     */
    public IAggregatorBuilder createAggregatorBuilder(boolean refreshOnExecute, boolean ignoreFilter);

    /**
     * Defaults to adding the filter to the original SQL.
     */
    public default IAggregatorBuilder createAggregatorBuilder(boolean refreshOnExecute){
        return createAggregatorBuilder(refreshOnExecute, false);
    }
}
