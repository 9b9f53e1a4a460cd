/*
 * Checks that the loader built by BatchBuilder writes Row objects into DC_T, counting the stored
 * rows with DcDb.rows afterwards. The context is prepared once for the class by DcDb.context,
 * which empties DC_T and commits. Every test's inserts are rolled back after it, so each test
 * starts from that empty table and can reuse IDs 1 to 3 without breaking the primary key.
 */
package ru.dorrara.datacall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Iterator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.tc.TaskContext;

class BatchBuilderTest {

    @Entity
    @Table(name = "DC_T")
    public static class Row {
        private Integer id;
        private String name;

        public Row() {
        }

        Row(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        @Column(name = "ID")
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Column(name = "NAME")
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private static TaskContext tc;

    @BeforeAll
    static void db() throws Exception {
        tc = DcDb.context(new TaskContext());
    }

    /**
     * Without this rollback, rows 1 and 2 from one test would remain, and the next test's inserts
     * of the same IDs would fail on the primary key.
     */
    @AfterEach
    void undo() throws Exception {
        tc.rollback();
    }

    /**
     * The items go in through a raw Iterator so that a null or a String can reach a loader typed
     * for Row. The try-with-resources closes the loader after execute, and also when execute
     * throws.
     */
    private static void load(boolean continueOnError, Object... items) throws Exception {
        try (IBatchLoader<Row> loader = new BatchBuilder<Row>(tc).valueClass(Row.class).continueOnError(continueOnError).build()) {
            loader.iterator((Iterator) Arrays.asList(items).iterator()).execute();
        }
    }

    @Test
    void insertsRows() throws Exception {
        load(false, new Row(1, "a"), new Row(2, "b"), new Row(3, "c"));
        assertEquals(3, DcDb.rows(tc.getConnection(), "NAME IN ('a', 'b', 'c')"));
    }

    @Test
    void aNullItemAddsNoRow() throws Exception {
        load(false, new Row(1, "a"), null, new Row(2, "b"));
        // The condition 1 = 1 counts every row in DC_T, so the null item between the two rows must
        // have been skipped rather than written.
        assertEquals(2, DcDb.rows(tc.getConnection(), "1 = 1"));
    }

    @Test
    void theLastBatchRunsWhenTheLastItemFails() throws Exception {
        // With continueOnError true, the String item fails, but row 1, read before it, is still
        // stored.
        load(true, new Row(1, "a"), "not a row");
        assertEquals(1, DcDb.rows(tc.getConnection(), "ID = 1"));
    }
}
