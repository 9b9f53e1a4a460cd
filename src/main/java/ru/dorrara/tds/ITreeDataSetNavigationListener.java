/*
 * Listener that is called with each navigation event of a tree data set.
 */
package ru.dorrara.tds;

import java.util.EventListener;

public interface ITreeDataSetNavigationListener<P> extends EventListener {

    void navigated(TreeDataSetNavigationEvent<P> event);

}
