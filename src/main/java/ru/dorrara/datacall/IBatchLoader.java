package ru.dorrara.datacall;

import java.util.Iterator;

/**
 * Loads rows from an iterator in batches; each method returns the loader itself so calls can be
 * chained.
 */
public  interface IBatchLoader<T> extends AutoCloseable {


    <B extends IBatchLoader<T>> B iterator(Iterator<T> rows) throws CallException;

    <B extends IBatchLoader<T>> B execute() throws CallException;

    /**
     * Add the specified batch listener to receive events from this object.
     *
     * @param l batch listener
     * @throws CallException Call Exception
     */
    <B extends IBatchLoader<T>> B addBatchListener(IBatchListener l) throws CallException;

    /**
     * Remove the specified batch listener for receiving events from this object.
     *
     * @param l batch listener
     * @throws CallException Call Exception
     */
    <B extends IBatchLoader<T>> B removeBatchListener(IBatchListener l) throws CallException;
}
