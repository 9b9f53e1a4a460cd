/*
 * Single-method listener that receives DataSetMarkEvent notifications about row marking actions.
 */
package ru.dorrara.dataset;

import java.util.EventListener;

public interface IDataSetMarkListener<T> extends EventListener {

    void markAction (DataSetMarkEvent<T> e);
}
