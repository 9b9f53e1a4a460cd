/*
 * Interface of a tree data set: it keeps one current item, lets root items be removed, and sends
 * item, rows and navigation events to the listeners registered through its add and remove methods.
 */
package ru.dorrara.tds;

/**
 * Древовидный набор данных.
 */
public interface ITreeDataSet<P> {

    ITreeDataSetItem<P> getCurrentItem();

    boolean setCurrentItem(ITreeDataSetItem<P> item);

    boolean removeRootItem(ITreeDataSetItem<P> item);

    void fireItemEvent(TreeDataSetItemEvent<P> event);

    void fireRowsEvent(TreeDataSetRowsEvent<P> event);

    void addNavigationListener(ITreeDataSetNavigationListener<P> listener);

    void removeNavigationListener(ITreeDataSetNavigationListener<P> listener);

    void addItemListener(ITreeDataSetItemListener<P> listener);

    void removeItemListener(ITreeDataSetItemListener<P> listener);

}
