/*
 * Defines a row set of T with a current-row cursor. Callers run executeQuery to load rows, in
 * pages that swappingData continues where supported, then navigate by index, row or predicate and
 * insert, update or remove rows. Row, whole-set and navigation listeners receive events, and named
 * properties and callback parameters travel with the set. As an IParameters, the set also supplies
 * parameter values for its own query.
 */
package ru.dorrara.dataset;

import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import ru.dorrara.utils.IDumpable;

public interface IDataSet<T> extends IParameters, IDumpable {

    enum InsertRowModeEnum {FIRST, LAST, BEFORE_CURRENT, AFTER_CURRENT}

    enum DataQueryModeEnum {STANDARD, QUERY_ALL_ROWS, SINGLE_ROW}  //STANDARD - query row by page, QUERY_ALL_ROWS - query all row after executing query, SINGLE_ROW - only on row can query from DB

    Class<T> getRowClass ();
    String getName();
    void setName(String name);

    /**
     * Implementations that do not override this report STANDARD, so callers should expect
     * page-by-page reading unless a set says otherwise.
     */
    default DataQueryModeEnum getDataQueryMode() {
        return DataQueryModeEnum.STANDARD;
    }

    List<T> getRows();

    void setProperty(String key, Object value);
    Object getProperty(String key);

    boolean setCurrentRowNum(int rowNum);

    boolean setCurrentRow(T row);

    <P> boolean findRow(BiPredicate<T, P> equals, P id);
    /**
     * The default throws UnsupportedOperationException, so predicate search from a start row works
     * only where an implementation overrides it.
     */
    default boolean  findRow(int start, Predicate<T> filter){

        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Searches from row 0 through the overload above, so it also throws
     * UnsupportedOperationException unless that overload is overridden.
     */
    default boolean  findRow(Predicate<T> filter){
        return findRow(0, filter);
    }

    T getCurrentRow();

    T getRow (int nRow);
    int getCurrentRowNum();

    void clear();

    void executeQuery() throws DataSetException;
    /**
     *
     * @param readAllRecords If TRUE, then read all data from database at one time.
     */
    @Deprecated
    void executeQuery (boolean readAllRecords) throws DataSetException;

    int getLoadedRowCount();
    int getTotalRowCount();

    void setCallbackParameters(IParameters callbackParameters);
    IParameters getCallbackParameters();

    void addRowListener (IDataSetRowListener<T> rowListener);
    void removeRowListener ( IDataSetRowListener<T> rowListener );
    void addDataSetListener (IDataSetListener dsListener);
    void removeDataSetListener ( IDataSetListener dsListener );
    void addNavigationListener(IDataSetNavigationListener<T> rowNavigationListener);
    void removeNavigationListener(IDataSetNavigationListener<T> rowNavigationListener);

    void insertRow(T row, InsertRowModeEnum mode, boolean goToInsertedRow);
    void insertRows(List<T> rows, InsertRowModeEnum mode, boolean goToInsertedRow);
    <P> int removeRows(BiPredicate<T, P> equals, P id);
    T updateCurrentRow(T newRow);
    T removeCurrentRow();


    Iterator<T>  getRowIterator(Predicate<T> filter);

    void forEach(Consumer<T> action, Predicate<T> filter);

    /**
     * Method call in cursor mode for read rows from Database;
     */
    boolean swappingData() throws DataSetException;
    boolean isEmpty();


}
