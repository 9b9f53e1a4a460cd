/*
 * Single-method listener that receives DataSetRowEvent notifications of row operations such as
 * inserts.
 */
package ru.dorrara.dataset;

import java.util.EventListener;

public interface IDataSetRowListener<T> extends EventListener {


    void    rowOperation (DataSetRowEvent<T> e);
}
