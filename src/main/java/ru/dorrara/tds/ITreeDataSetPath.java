/*
 * Interface of a path from the tree root to an item: its items by position or in either direction,
 * its parent path, its length, and a text form that joins item titles with a delimiter.
 */
package ru.dorrara.tds;

import java.util.function.Function;

/**
 * Путь от корня дерева к элементу.
 */
public interface ITreeDataSetPath<P, T extends ITreeDataSetItem<P>> {

    T getFirstItem();

    T getLastItem();

    T getItem(int nItem);

    Iterable<T> items(boolean reverse);

    ITreeDataSetPath<P, T> getParentPath();

    int getPathCount();

    String toString(Function<P, String> titleExtractor, String dlmtr);

}
