/*
 * Event for items inserted into or removed from a tree data set, with the data set as its source.
 */
package ru.dorrara.tds;

import java.util.EventObject;
import java.util.List;

import ru.dorrara.dataset.DataSetRowEvent;

/**
 * Событие вставки или удаления элементов дерева.
 */
public class TreeDataSetRowsEvent<P> extends EventObject {

    public TreeDataSetRowsEvent(ITreeDataSet<P> dataSet, boolean before, DataSetRowEvent.RowOperationEnum rowOperation,
            List<ITreeDataSetItem<P>> items, int rowIndex) {
        // The data set becomes the event source, which getSource returns.
        super(dataSet);
    }

}
