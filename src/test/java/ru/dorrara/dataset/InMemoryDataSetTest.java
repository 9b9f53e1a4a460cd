/*
 * Tests the two in-memory data sets. ArrayDataSet works over a list, with a cursor, row and
 * navigation events, and named and indexed parameters. ReaderDataSet fills itself from an
 * IDataReader. reader(n) supplies 0 to n-1: executeQuery loads the first page, and each
 * swappingData call appends the next page until the reader is empty, returning false once nothing
 * is left. The tests check the loaded counts, the cursor and the order of events.
 */
package ru.dorrara.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import ru.dorrara.dataset.IDataSet.InsertRowModeEnum;

class InMemoryDataSetTest {

    /** A reader handing out 0..n-1 page by page. */
    static IDataReader<Integer> reader(int n) {
        // One iterator is shared by every call, so each page continues where the last one ended.
        Iterator<Integer> it = IntStream.range(0, n).boxed().iterator();
        return new IDataReader<Integer>() {
            public boolean isEOF() {
                return !it.hasNext();
            }

            public Iterator<Integer> getNextDataPart(int k) {
                List<Integer> page = new ArrayList<>();
                // A negative k takes everything that is left. Otherwise at most k items are taken,
                // so reader(120) with k = 50 gives 50, 50 and 20.
                while (it.hasNext() && (k < 0 || page.size() < k)) {
                    page.add(it.next());
                }
                return page.iterator();
            }

            public void close() {
            }
        };
    }

    @Test
    void arrayDataSetMovesItsCursorAndTellsListeners() {
        ArrayDataSet<String> ds = new ArrayDataSet<>(new ArrayList<>(Arrays.asList("b", "c", "a")), false);
        List<String> events = new ArrayList<>();
        ds.addRowListener(e -> events.add(e.getRowOperation() + "@" + e.getRowIndex()));
        ds.addNavigationListener(e -> events.add("nav" + e.getNewRowIndex()));

        assertEquals(String.class, ds.getRowClass());
        // no current row yet: nothing to update or remove
        assertNull(ds.updateCurrentRow("x"));
        assertNull(ds.removeCurrentRow());
        assertTrue(ds.findRow(s -> s.equals("c")));
        // findRow moved the cursor to "c" at index 1. The new row goes in at index 2, and the true
        // flag moves the cursor onto it.
        ds.insertRow("d", InsertRowModeEnum.AFTER_CURRENT, true);
        assertEquals("d", ds.getCurrentRow());
        assertEquals("d", ds.updateCurrentRow("e"));
        // Removing "e" leaves "a" at index 2, which becomes the current row.
        assertEquals("e", ds.removeCurrentRow());
        assertEquals("a", ds.getCurrentRow());
        ds.sort(Comparator.naturalOrder());
        assertEquals(Arrays.asList("a", "b", "c"), ds.getRows());
        assertEquals(1, ds.removeRows((s, p) -> s.equals(p), "b"));
        // The events in order: nav1 (findRow); INSERT@2 then nav2 (insert); UPDATE@2; DELETE@2
        // then nav2 (remove); and DELETE@1 then nav1 for "b". The sort adds none.
        assertEquals(Arrays.asList("nav1", "INSERT@2", "nav2", "UPDATE@2", "DELETE@2", "nav2", "DELETE@1", "nav1"), events);

        // Names match ignoring case, so "Id" is found as "ID" and "id". Indexed parameters are
        // kept separately: 0 is set and 1 is not.
        ds.setParameter("Id", 7);
        ds.setParameter(0, "x");
        assertTrue(ds.hasParameter("ID"));
        assertEquals(7, ds.getParameter("id"));
        assertEquals("x", ds.getParameter(0));
        assertFalse(ds.hasParameter(1));
    }

    @Test
    void readerDataSetLoadsPagesOfFiftyOrAll() throws DataSetException {
        // The default page is 50 rows. Of 120 rows, 50 load first, two swaps bring the count to
        // 100 and then 120, and the third swap returns false.
        ReaderDataSet<Integer> ds = new ReaderDataSet<>(d -> reader(120));
        ds.executeQuery();
        assertEquals(50, ds.getLoadedRowCount());
        assertEquals(0, ds.getCurrentRowNum());
        assertTrue(ds.swappingData());
        assertTrue(ds.swappingData());
        assertEquals(120, ds.getLoadedRowCount());
        assertFalse(ds.swappingData());

        // A negative page size is stored as -1, and then all 120 rows load in one query.
        // executeQuery(true) also loads all 120, even with a page size of 50.
        ds.pageSize(-5).executeQuery();
        assertEquals(-1, ds.getPageSize());
        assertEquals(120, ds.getLoadedRowCount());
        ds.pageSize(50).executeQuery(true);
        assertEquals(120, ds.getLoadedRowCount());
    }

    @Test
    void readerDataSetLeavesAnEmptyResultWithoutCurrentRow() throws DataSetException {
        ReaderDataSet<Integer> ds = new ReaderDataSet<>(d -> reader(0));
        ds.executeQuery();
        // An empty result leaves no current row. After a non-empty load, the current row number is
        // 0.
        assertTrue(ds.isEmpty());
        assertNull(ds.getCurrentRow());
    }

    /** A later page's INSERT event names its first new row. */
    @Test
    void laterPageInsertEventNamesTheFirstNewRow() throws DataSetException {
        // With pages of 30 over 70 rows, the first page (0 to 29) loads before the listener
        // exists. The two swaps then report INSERT at index 30 with new row 30 and count 30, and
        // at index 60 with count 10. The rows end as 0 to 69 in order.
        ReaderDataSet<Integer> ds = new ReaderDataSet<Integer>(d -> reader(70)).pageSize(30);
        ds.executeQuery();
        List<String> events = new ArrayList<>();
        ds.addRowListener(e -> events.add(e.getRowOperation() + "@" + e.getRowIndex() + "=" + e.getNewRow() + "x" + e.getRowCount()));
        ds.swappingData();
        ds.swappingData();
        assertEquals(Arrays.asList("INSERT@30=30x30", "INSERT@60=60x10"), events);
        assertEquals(IntStream.range(0, 70).boxed().collect(Collectors.toList()), ds.getRows());
    }
}
