/*
 * Receives item events of a tree data set: value or leaf changes, before or after they happen.
 */
package ru.dorrara.tds;

import java.util.EventListener;

public interface ITreeDataSetItemListener<P> extends EventListener {

    void itemChanged(TreeDataSetItemEvent<P> event);

}
