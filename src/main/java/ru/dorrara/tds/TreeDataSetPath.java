/*
 * Stores a path through the tree as a chain of links, each holding its last item and the path
 * ending at that item's parent; the first item's link has a null parent path. The two-item
 * constructor builds this chain by recursing from lastItem up through its parents until it meets
 * firstItem. items yields the chain from first to last, or in reverse, and toString joins the item
 * values with a delimiter.
 */
package ru.dorrara.tds;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Function;

import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class TreeDataSetPath<P, T extends ITreeDataSetItem<P>> implements ITreeDataSetPath<P, T> {

    private final T lastItem;
    /**
     * Null for a path of one item. getFirstItem, getPathCount and both iteration orders walk this
     * chain to its end.
     */
    private final TreeDataSetPath<P, T> parentPath;


    TreeDataSetPath(TreeDataSetPath<P, T> parentPath, T lastItem) {
        this.parentPath = parentPath;
        this.lastItem = lastItem;
    }

    /**
     * firstItem must be lastItem itself or one of its ancestors, matched by identity. For A → B →
     * C with first A and last C, the result is C linked to B, linked to A.
     */
    public TreeDataSetPath(T firstItem, T lastItem) {
        this.lastItem = lastItem;
        if (lastItem == firstItem) {
            parentPath = null;
        } else {
            parentPath = new TreeDataSetPath<P, T>(firstItem, (T) lastItem.getParentItem());
        }
    }

    public TreeDataSetPath(T lastItem) {
        this((TreeDataSetPath<P, T>) null, lastItem);
    }

    @Override
    public T getFirstItem() {
        return (parentPath == null ? lastItem : parentPath.getFirstItem());
    }

    @Override
    public T getLastItem() {
        return lastItem;
    }

    @Override
    public T getItem(int nItem) {
        return null;
    }

    @Override
    public Iterable<T> items(boolean reverse) {
        if (parentPath == null) {
            // A one-item path returns a fixed single-element list, whichever order is asked for.
            return Collections.singletonList(lastItem);
        }
        Iterator<T> iter;
        if (reverse) {
            // Reverse order walks the chain lazily, from the last item back to the first.
            iter = new Iterator<T>() {
                private TreeDataSetPath<P, T> currentPath = TreeDataSetPath.this;

                @Override
                public boolean hasNext() {
                    return currentPath != null;
                }

                @Override
                public T next() {
                    T treeItem = currentPath.lastItem;
                    currentPath = currentPath.parentPath;
                    return treeItem;
                }
            };

        } else {
            // Pushing each item to the head while walking backward leaves the list in
            // first-to-last order. For example, the chain C, B, A is pushed in that order and
            // iterates as A, B, C.
            LinkedList<T> list = new LinkedList<>();
            TreeDataSetPath<P, T> path = this;
            while (path != null) {
                list.push(path.lastItem);
                path = path.parentPath;
            }
            iter = list.iterator();
        }
        return U.iterable(iter);
    }

    @Override
    public ITreeDataSetPath<P, T> getParentPath() {
        return parentPath;
    }

    @Override
    public int getPathCount() {
        // A one-item path counts 1, and each parent link adds one more.
        int nCount = 0;
        ITreeDataSetPath path = this;
        while (path != null) {
            nCount++;
            path = path.getParentPath();
        }
        return nCount;
    }

    @Override
    public String toString(Function<P, String> titleExtractor, String dlmtr) {
        if (titleExtractor == null) {
            // The default title is the value's toString, so a null value throws
            // NullPointerException here.
            titleExtractor = p -> p.toString();
        }
        if (S.isNullOrEmpty(dlmtr)) {
            // With the defaults, values A, B and C produce "A -> B -> C".
            dlmtr = " -> ";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (T t : items(false)) {
            if (count > 0) {
                sb.append(dlmtr);
            }
            sb.append(titleExtractor.apply(t.getValue()));
            count++;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(null, null);
    }
}
