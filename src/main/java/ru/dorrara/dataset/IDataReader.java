/*
 * Source of rows delivered in pages; the static iterator() turns repeated getNextPage calls into
 * one continuous Iterator that ends at the first empty page.
 */
package ru.dorrara.dataset;

import java.util.Iterator;
import java.util.List;

import ru.dorrara.utils.U;

public interface IDataReader<T> extends AutoCloseable {
    boolean isEOF();

    /**
     * getNextDataPart throws UnsupportedOperationException unless overridden, so this default
     * fails too.
     */
    default List<T> getNextPage(int nRowCount) {
        return U.toList(getNextDataPart(nRowCount));
    }

    default Iterator<T> getNextDataPart(int nRowCount) {
        throw new UnsupportedOperationException("getNextDataPart");
    }

    @Override
    void close() throws DataSetException;

    /**
     * A pageSize of -1 is passed through in a single getNextPage call. Otherwise the iterator
     * reads one element ahead: with pages [a,b], [c], [] the first page is read on creation and
     * next() gives a, then b. It then fetches [c] and gives c, and the empty page sets itr to null
     * so hasNext turns false.
     */
    static <T> Iterator<T> iterator(IDataReader<T> dataReader, final int pageSize) {
        if (pageSize == -1) return dataReader.getNextPage(pageSize).iterator();
        return new Iterator<T>() {
            Iterator<T> itr = dataReader
                    .getNextPage(pageSize)
                    .iterator();

            {
                if (itr.hasNext()) {
                    currentValue = itr.next();
                } else {
                    itr = null;
                }
            }

            @Override
            public boolean hasNext() {
                return itr != null;
            }

            private T currentValue;

            @Override
            public T next() {
                T retValue = currentValue;
                if (itr.hasNext()) {
                    currentValue = itr.next();
                } else {
                    itr = dataReader.getNextPage(pageSize).iterator();
                    if (!itr.hasNext()) {
                        itr = null;
                    } else {
                        currentValue = itr.next();
                    }
                }
                return retValue;
            }
        };
    }
}
