/*
 * Groups AutoCloseable resources so that one close call closes them all. Items join through the
 * constructor or add, which skip nulls and items already held, and close walks them in insertion
 * order and then drops the list.
 */
package ru.dorrara.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoCloseableList implements AutoCloseable {

    private List<AutoCloseable> acList = null;

    public AutoCloseableList() {
    }

    /**
     * The backing list is created lazily on the first non-empty call, and duplicates are judged by
     * equals through contains.
     */
    private void addItems(AutoCloseable... items) {
        if (items != null && items.length > 0) {
            if (acList == null) {
                acList = new ArrayList<>();
            }
            for (AutoCloseable item : items) {
                if (item != null && !acList.contains(item)) {
                    acList.add(item);
                }
            }
        }
    }

    public AutoCloseableList(AutoCloseable... items) {
        addItems(items);
    }

    public AutoCloseableList add(AutoCloseable... items) {
        addItems(items);
        return this;
    }

    public AutoCloseableList remove(AutoCloseable... items) {
        if (acList != null) {
            acList.removeAll(Arrays.asList(items));
        }
        return this;
    }

    @Override
    public void close() throws Exception {
        if (acList != null) {
            for (AutoCloseable ac : acList) {
                // If one close throws, the loop stops there, later items are not closed and the
                // list is not reset.
                ac.close();
            }
        }
        acList = null;
    }
}
