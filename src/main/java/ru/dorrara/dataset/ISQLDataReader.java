/*
 * Data reader that can also execute its query with callback parameters.
 */
package ru.dorrara.dataset;

public interface ISQLDataReader<T> extends IDataReader<T> {

    public void executeQuery( IParameters callbackParameters) throws DataSetException;
}
