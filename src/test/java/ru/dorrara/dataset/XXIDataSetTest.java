/*
 * Tests XXIDataSet's marks, totals over marked rows, saved filters and form filters against the H2
 * database that data() fills once before any test. The three Row subclasses share one query and
 * differ only in the key a mark is stored under: the Long ID, the (ID, GRP) pair, or the CODE
 * string. Most tests build their data set through docs(), which orders by ID and executes, so row
 * index n holds ID n + 1. A second data set given the same marker ID sees and changes the same
 * marks.
 */
package ru.dorrara.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.StandIn;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.aggr.IAggregator;
import ru.dorrara.dataset.impl.XXIDsDao;
import ru.dorrara.dataset.mark.IID2Markable;
import ru.dorrara.dataset.mark.IIDMarkable;
import ru.dorrara.dataset.mark.IUMarkable;
import ru.dorrara.dataset.mark.MarkColumns;
import ru.dorrara.dataset.mark.MarkableBase;
import ru.dorrara.tc.TaskContext;

/**
 * XXIDataSet on the H2 stand-in: marks (JF_PKG_UTIL/UTIL stand-ins over V_JF_MRK*) and saved filters
 * (FRM_FILTER*), over the test's own table MRK_T_DOC (ID 1..6, GRP = ID mod 2, CODE 'c' || ID).
 */
class XXIDataSetTest {

    static TaskContext tc;

    /** On H2 the literals of the mark column must stay literals (no type for a bound select item). */
    static final String DOCS = "select /* inv: replace_constants=false */ ID, GRP, CODE from MRK_T_DOC";

    /**
     * Holds the three mapped columns. It is abstract because a concrete subclass must add the
     * mark-key accessor of its marker interface.
     */
    public abstract static class Row extends MarkableBase {
        private Long id;
        private Long grp;
        private String code;

        @Id
        @Column(name = "ID")
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        @Column(name = "GRP")
        public Long getGrp() {
            return grp;
        }

        public void setGrp(Long grp) {
            this.grp = grp;
        }

        @Column(name = "CODE")
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Marked by ID alone, which getMarkLongID returns.
     */
    @NamedNativeQuery(name = "", query = DOCS)
    public static class Doc extends Row implements IIDMarkable {
        @Override
        public Long getMarkLongID() {
            return getId();
        }
    }

    /** Marked by the pair (ID, GRP). */
    @NamedNativeQuery(name = "", query = DOCS)
    @MarkColumns(columns = {"ID", "GRP"})
    public static class Doc2 extends Row implements IID2Markable {
        @Override
        public Long getMarkLongID1() {
            return getId();
        }

        @Override
        public Long getMarkLongID2() {
            return getGrp();
        }
    }

    /** Marked by the string CODE. */
    @NamedNativeQuery(name = "", query = DOCS)
    @MarkColumns(columns = "CODE")
    public static class DocU extends Row implements IUMarkable {
        @Override
        public String getMarkStringID() {
            return getCode();
        }
    }

    /**
     * Rebuilds six rows where GRP = i % 2, so odd IDs have GRP 1, and saved filters 9101 to 9103
     * with their parameters. A value starting with '&' names a UTIL.MACRO row: ODD_GRP is '1' and
     * LOW_ID is '2'. Filter 9101 is tied to the form block through CAUTOSETUP, and filter 9103 is
     * tied to group 9155, which the SA user joins.
     */
    @BeforeAll
    static void data() throws Exception {
        StandIn.login();
        tc = new TaskContext();
        Connection c = tc.getConnection();
        try (Statement st = c.createStatement()) {
            st.execute("create table if not exists MRK_T_DOC (ID number primary key, GRP number, CODE varchar2(10))");
            // The table is created only if it is missing, so these deletes let reruns start from
            // the same six rows and filter IDs.
            st.execute("delete from MRK_T_DOC");
            for (int i = 1; i <= 6; i++) {
                st.execute("insert into MRK_T_DOC values (" + i + ", " + (i % 2) + ", 'c" + i + "')");
            }
            st.execute("delete from FRM_FILTER where ID between 9101 and 9199");
            st.execute("delete from FRM_FILTER_PARAMETER where IDFILTER between 9101 and 9199");
            st.execute("insert into FRM_FILTER (ID, CWHEREBLK, CWHERENAME, CAUTOSETUP) values "
                    + "(9101, 'GRP = :p1', 'odd', 'F_MRK.SA.DOCS')");
            st.execute("insert into FRM_FILTER (ID, CWHEREBLK, CWHERENAME) values (9102, 'ID <= :p1', 'first')");
            st.execute("insert into FRM_FILTER (ID, CWHEREBLK, CFORMNAME) values (9103, 'ID between :p1 and :p2', 'F_GRP')");
            st.execute("insert into FRM_FILTER_PARAMETER values (9101, 1, '&ODD_GRP'), (9102, 1, '4'), "
                    + "(9103, 1, '&LOW_ID'), (9103, 2, '5')");
            st.execute("merge into UTIL.MACRO key (CNAME) values ('ODD_GRP', '1'), ('LOW_ID', '2')");
            st.execute("merge into JF_PKG_UTIL.PREF key (CNAME) values ('M_FILTER.F_MRK.DOCS.OPT', 'xy9102')");
            // The SA user is given ID 9177 so that the membership row below puts SA into group
            // 9155.
            st.execute("update usr set iusrid = 9177 where cusrlogname = 'SA'");
            st.execute("merge into ODB_GRP_MEMBER key (GRP_ID, IUSRID) values (9155, 9177)");
            st.execute("merge into FRM_FILTER_ODB_GROUP key (IDFILTER, IDGROUP) values (9103, 9155)");
        }
        // Commits so the setup persists for every test that runs after it.
        c.commit();
    }

    /**
     * Sorting by ID makes row index i hold ID i + 1. The row numbers used in the tests rely on
     * this.
     */
    static <T> XXIDataSet<T> docs(Class<T> cls) throws DataSetException {
        XXIDataSet<T> ds = new XXIDataSet<>(tc, cls);
        ds.setOrderBy("ID");
        ds.executeQuery();
        return ds;
    }

    /**
     * Drains the iterator through the mapper so that marked or loaded rows can be compared as
     * plain lists of IDs or codes.
     */
    static <T> List<Object> list(Iterator<T> it, Function<T, Object> f) {
        List<Object> l = new ArrayList<>();
        it.forEachRemaining(t -> l.add(f.apply(t)));
        return l;
    }

    /**
     * Rows 0 and 2 are IDs 1 and 3. The second data set reads those marks through the shared
     * marker ID, and its unMarkRow(0) lowers the first data set's count from 2 to 1.
     */
    @Test
    void marksOfRowsAreKeptUnderTheMarkerInTheDatabase() throws DataSetException {
        XXIDataSet<Doc> ds = docs(Doc.class);
        ds.markRow(0);
        ds.setCurrentRowNum(2);
        ds.markCurrentRow();
        assertEquals(2, ds.computeNumberMarkedRows());
        assertEquals(Arrays.asList(1L, 3L), list(ds.getMarkedRowIterator(null), Doc::getId));

        XXIDataSet<Doc> again = new XXIDataSet<>(tc, Doc.class);
        again.setMarkerID(ds.getMarkerID());
        again.setOrderBy("ID");
        again.executeQuery();
        assertTrue(again.isMarkRow(0));
        assertFalse(again.isMarkRow(1));
        assertEquals(Arrays.asList(1L, 3L), list(again.createMarkedRSIterator(false), Doc::getId));

        again.unMarkRow(0);
        assertEquals(1, ds.computeNumberMarkedRows());
        ds.clearMark();
        assertEquals(0, ds.computeNumberMarkedRows());
    }

    /**
     * Under GRP = 1, marking all gives 1, 3 and 5. Under ID <= 2 it adds only 2, because 1 is
     * already marked, and repeating it leaves the count at 4. unMarkAllRows(true) under ID <= 2
     * removes 1 and 2, leaving 2. With false, markAllRows keeps the count at 2 and unMarkAllRows
     * clears every mark.
     */
    @Test
    void markAllMarksTheFilteredRowsOnceAndUnmarkAllOnlyThem() throws DataSetException {
        XXIDataSet<Doc> ds = docs(Doc.class);
        ds.setFilter("GRP = 1", false, false);
        ds.markAllRows(true);
        assertEquals(Arrays.asList(1L, 3L, 5L), list(ds.getMarkedRowIterator(null), Doc::getId));
        ds.setFilter("ID <= 2", false, false);
        ds.markAllRows(true);
        ds.markAllRows(true);
        assertEquals(4, ds.computeNumberMarkedRows());

        ds.unMarkAllRows(true);
        assertEquals(2, ds.computeNumberMarkedRows());
        ds.markAllRows(false);
        assertEquals(2, ds.computeNumberMarkedRows());
        ds.unMarkAllRows(false);
        assertEquals(0, ds.computeNumberMarkedRows());
    }

    @Test
    void markedRowsBecomeAFilterAndAreTotalled() throws DataSetException {
        XXIDataSet<Doc> ds = docs(Doc.class);
        IAggregator<Doc> sum = ds.createMarkedAggregatorBuilder(false, null)
                .add("ID", AggrFuncEnum.SUM, "S").add("*", AggrFuncEnum.COUNT, "CNT").build();
        sum.addListener(a -> { });
        ds.markRow(1);
        ds.markRow(3);
        // The aggregator was built before any mark, yet it reflects the later marks of rows 1 and
        // 3, which are IDs 2 and 4: the sum is 2 + 4 = 6 and the count is 2.
        assertEquals(6, ((Number) sum.getValues().get("S")).intValue());
        assertEquals(2, ((Number) sum.getValues().get("CNT")).intValue());

        // Saving the marks as the filter makes the next execute load only the marked IDs 2 and 4.
        ds.saveMark2Filter();
        ds.executeQuery();
        assertEquals(Arrays.asList(2L, 4L), list(ds.getRows().iterator(), Doc::getId));
    }

    /** The single-COUNT shortcut keys its value by the alias, as the general path does. */
    @Test
    void markedCountAloneIsKeyedByItsAlias() throws DataSetException {
        XXIDataSet<Doc> ds = docs(Doc.class);
        IAggregator<Doc> count = ds.createMarkedAggregatorBuilder(false, null).add("*", AggrFuncEnum.COUNT, "CNT").build();
        count.addListener(a -> { });
        ds.markRow(0);
        // The whole map is compared, so the single COUNT yields exactly one entry, the Long 1
        // under "CNT".
        assertEquals(Map.of("CNT", 1L), count.getValues());
    }

    @Test
    void twoKeyAndStringKeyRowsAreMarkedByTheirKeys() throws DataSetException {
        XXIDataSet<Doc2> two = docs(Doc2.class);
        // Row 4 is ID 5 with GRP 1. Marking all under ID <= 2 adds the pairs for IDs 1 and 2, so
        // the saved filter loads 1, 2 and 5.
        two.markRow(4);
        two.setFilter("ID <= 2", false, false);
        two.markAllRows(true);
        two.saveMark2Filter();
        two.executeQuery();
        assertEquals(Arrays.asList(1L, 2L, 5L), list(two.getRows().iterator(), Doc2::getId));
        assertEquals(Arrays.asList(1L, 2L, 5L), list(two.getMarkedRowIterator(null), Doc2::getId));

        XXIDataSet<DocU> u = docs(DocU.class);
        // Row 5 is CODE c6, and marking all under ID = 1 adds c1.
        u.markRow(5);
        u.setFilter("ID = 1", false, false);
        u.markAllRows(true);
        u.setFilter("ID > 3", false, false);
        u.executeQuery();
        // After the execute under ID > 3, the marked iterator yields only c6, not c1, so it walks
        // the rows of the current filter.
        assertEquals(Arrays.asList("c6"), list(u.createMarkedRSIterator(false), DocU::getCode));
        // Unmarking all under ID > 3 removes c6 and leaves c1, which gives a count of 1.
        u.unMarkAllRows(true);
        assertEquals(1, u.computeNumberMarkedRows());
    }

    @Test
    void markingTwiceOrUnmarkingAnUnmarkedRowChangesNothing() throws DataSetException {
        XXIDataSet<Doc> ds = docs(Doc.class);
        XXIDataSet<Doc> stale = docs(Doc.class);
        List<Object> events = new ArrayList<>();
        ds.addMarkDataSetListener(e -> events.add(e.getMarkAction()));
        // Marking row 0 again and unmarking the unmarked row 1 fire no further events, so only one
        // MARK_ROW event is recorded.
        ds.markRow(0);
        ds.markRow(0);
        ds.unMarkRow(1);
        assertEquals(Arrays.asList(DataSetMarkEvent.MarkActionEnum.MARK_ROW), events);

        // This data set loaded its rows before the marks existed and now shares the marker ID.
        stale.setMarkerID(ds.getMarkerID());
        stale.markRow(0);
        // This sets only the in-memory flag of row 1, which has no stored mark, so the unMarkRow
        // after it leaves the stored count at 1.
        stale.getRow(1).setMark(true);
        stale.unMarkRow(1);
        assertEquals(1, ds.computeNumberMarkedRows());
        // A new data set with no marker set counts no marks.
        assertEquals(0, new XXIDataSet<Doc>(tc, Doc.class).computeNumberMarkedRows());
    }

    @Test
    void autoAndDefaultFiltersOfTheFormApplyOnTheFirstExecute() throws DataSetException {
        // With the flag true, the name DOCS and the form name F_MRK, the first execute applies
        // saved filters. The result 1, 3 equals GRP = 1 (filter 9101 through macro ODD_GRP)
        // combined with ID <= 4 (filter 9102 with its default '4').
        XXIDataSet<Doc> ds = new XXIDataSet<>(tc, Doc.class, true);
        ds.setName("DOCS");
        ds.setProperty("form_name", "F_MRK");
        ds.setOrderBy("ID");
        ds.executeQuery();
        assertEquals(Arrays.asList(1L, 3L), list(ds.getRows().iterator(), Doc::getId));
        // "odd" is the CWHERENAME of filter 9101.
        assertEquals("odd", ds.getProperty("auto_filter_name"));

        // With the flag false, the same name and form load all six rows unfiltered.
        XXIDataSet<Doc> off = new XXIDataSet<>(tc, Doc.class, false);
        off.setName("DOCS");
        off.setProperty("form_name", "F_MRK");
        off.executeQuery();
        assertEquals(6, off.getLoadedRowCount());
    }

    @Test
    void filterParametersTakeTheirDefaultsAndMacros() throws DataSetException {
        // Filter 9103 has form name F_GRP. Its :p1 comes from macro LOW_ID = 2 and its :p2 from
        // the default '5', so the rows are IDs 2 through 5.
        XXIDsDao.FilterData byGroup = XXIDsDao.loadAutoFilter(tc, "F_GRP", "ANY");
        XXIDataSet<Doc> ds = new XXIDataSet<>(tc, Doc.class);
        ds.setFilter(byGroup.getFilterSql(), false, false);
        ds.executeQuery();
        assertEquals(Arrays.asList(2L, 3L, 4L, 5L), list(ds.getRows().iterator(), Doc::getId));
        assertFalse(byGroup.isFixed());

        // No filter has form F_NONE, which gives null. ID 0 with true also gives null, while 9199,
        // inside the range cleared by setup, throws when called with false.
        assertNull(XXIDsDao.loadAutoFilter(tc, "F_NONE", "DOCS"));
        assertNull(XXIDsDao.loadFilter(tc, 0L, true));
        assertThrows(DataSetException.class, () -> XXIDsDao.loadFilter(tc, 9199L, false));
    }
}
