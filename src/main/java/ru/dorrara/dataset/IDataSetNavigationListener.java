/*
 * Single-method listener that receives a DataSetNavigationEvent when current-row navigation
 * happens.
 */
package ru.dorrara.dataset;

import java.util.EventListener;

public interface IDataSetNavigationListener<T> extends EventListener {


    void navigated(DataSetNavigationEvent<T> navigationEvent);
}
