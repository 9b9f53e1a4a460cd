/*
 * Single-method listener that receives DataSetEvent notifications of whole-set changes.
 */
package ru.dorrara.dataset;

import java.util.EventListener;

public interface IDataSetListener extends EventListener {

    void dataSetChanged (DataSetEvent e);
}
