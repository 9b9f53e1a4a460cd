/*
 * Tests SQLDataSet against DS_T_ITEM, seeded once by data() with IDs 1 to 7, names n1 to n7 and
 * GRP = ID mod 2, then committed. Rows map either to Item, whose annotations give the table, the
 * columns and the named queries, or to Object[] from explicit SQL. The tests cover paging,
 * single-row reads, parameters, fixed and temporary filters, refreshes, result-set iterators,
 * aggregators and master-detail links. Nothing is rolled back, so the one test that changes a row
 * restores it itself.
 */
package ru.dorrara.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.StandIn;
import ru.dorrara.dataset.ISQLDataSet.FilterTypeEnum;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.aggr.IAggregator;
import ru.dorrara.dataset.impl.SelectBuilder;
import ru.dorrara.dataset.impl.SimpleSelectBuilder;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.tc.TaskContext;

/**
 * SQLDataSet on the H2 stand-in, over the test's own table DS_T_ITEM (ID 1..7, GRP = ID mod 2).
 */
class SQLDataSetTest {

    /**
     * One context is shared by every test and never rolled back, so the seeded rows must stay as
     * data() left them.
     */
    static TaskContext tc;

    /**
     * "big" needs MIN_ID and has no default, so it fails until the parameter is set.
     */
    @Table(name = "DS_T_ITEM")
    @NamedNativeQueries({
            @NamedNativeQuery(name = "all", query = "select ID, NAME, GRP from DS_T_ITEM"),
            @NamedNativeQuery(name = "odd", query = "select ID, NAME, GRP from DS_T_ITEM where GRP = 1"),
            @NamedNativeQuery(name = "big", query = "select ID, NAME, GRP from DS_T_ITEM where ID > :MIN_ID")})
    public static class Item {
        private Long id;
        private String name;
        private Long grp;

        @Id
        @Column(name = "ID")
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        @Column(name = "NAME")
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Column(name = "GRP")
        public Long getGrp() {
            return grp;
        }

        public void setGrp(Long grp) {
            this.grp = grp;
        }
    }

    @BeforeAll
    static void data() throws Exception {
        StandIn.login();
        tc = new TaskContext();
        Connection c = tc.getConnection();
        try (Statement st = c.createStatement()) {
            st.execute("create table if not exists DS_T_ITEM (ID number primary key, NAME varchar2(20), GRP number)");
            // Deleting first lets each run insert the same seven rows without clashing on the
            // primary key.
            st.execute("delete from DS_T_ITEM");
            for (int i = 1; i <= 7; i++) {
                st.execute("insert into DS_T_ITEM values (" + i + ", 'n" + i + "', " + (i % 2) + ")");
            }
        }
        c.commit();
    }

    static SQLDataSet<Item> items() {
        // Ordering by ID makes the ID lists asserted by the tests deterministic.
        return new SQLDataSet<Item>(tc, Item.class).orderBy("ID");
    }

    static List<Long> ids(IDataSet<Item> ds) {
        return ds.getRows().stream().map(Item::getId).collect(Collectors.toList());
    }

    /**
     * The parameter fault arrives wrapped inside a DataSetException, so the whole cause chain is
     * searched.
     */
    static boolean causedBy(Throwable th, Class<?> cls) {
        for (; th != null; th = th.getCause()) {
            if (cls.isInstance(th)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void entityRowsComeFromTheTableAnnotationPageByPage() throws DataSetException {
        // Pages of 3 over 7 rows: 3 rows load first, then 6, then 7, and the third swap has
        // nothing left to load.
        SQLDataSet<Item> ds = items().pageSize(3).execute();
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(ds));
        assertEquals("n1", ds.getCurrentRow().getName());
        assertTrue(ds.swappingData());
        assertTrue(ds.swappingData());
        assertEquals(7, ds.getLoadedRowCount());
        assertFalse(ds.swappingData());
    }

    @Test
    void pageEndingOnTheLastRowLeavesNothingToSwap() throws DataSetException {
        // ID <= 6 fills exactly two pages of 3. After the second, 6 rows are loaded and the next
        // swap returns false. queryAllRows and execute(true) each load all 7 rows despite the page
        // size of 3.
        SQLDataSet<Item> ds = items().pageSize(3).wherePredicat("ID <= 6").execute();
        assertTrue(ds.swappingData());
        assertEquals(6, ds.getLoadedRowCount());
        assertFalse(ds.swappingData());
        assertEquals(7, items().pageSize(3).queryAllRows().execute().getLoadedRowCount());
        assertEquals(7, items().pageSize(3).execute(true).getLoadedRowCount());
    }

    @Test
    void singleRowReadsOneRowOrNone() throws DataSetException {
        // IDs 4 and 5 match, ordered by ID, and only 4 is read. No further page can be swapped in.
        SQLDataSet<Item> two = items().singleRow().wherePredicat("ID in (4, 5)").execute();
        assertEquals(Arrays.asList(4L), ids(two));
        assertFalse(two.swappingData());
        SQLDataSet<Item> none = items().singleRow().wherePredicat("ID > 100").execute();
        assertTrue(none.isEmpty());
        assertNull(none.getCurrentRow());
    }

    @Test
    void sqlTextTakesNamedAndIndexedParameters() throws DataSetException {
        // "grp" finds :GRP ignoring case, and index 0 is the only '?'. GRP = 1 and ID > 3 leaves 5
        // and 7. The completed SQL shows the values written in.
        SQLDataSet<Object[]> ds = new SQLDataSet<Object[]>(tc, Object[].class)
                .sql("select ID, NAME from DS_T_ITEM where GRP = :GRP and ID > ? order by ID").set("grp", 1).set(0, 3);
        ds.execute();
        assertEquals(Arrays.asList("n5", "n7"), ds.getRows().stream().map(r -> r[1]).collect(Collectors.toList()));
        assertTrue(ds.getCompletedSQL().contains("GRP = 1 and ID > 3"), ds.getCompletedSQL());
    }

    @Test
    void missingParameterGivesDataSetParameterException() throws DataSetException {
        SQLDataSet<Item> ds = new SQLDataSet<Item>(tc, Item.class).nativeQueryName("big");
        // The failed run leaves the data set usable. With MIN_ID = 5 it returns 6 and 7.
        DataSetException ex = assertThrows(DataSetException.class, ds::executeQuery);
        assertTrue(causedBy(ex, DataSetParameterException.class), ex::toString);
        assertEquals(Arrays.asList(6L, 7L), ids(ds.set("MIN_ID", 5).orderBy("ID").execute()));
    }

    @Test
    void namedNativeQueryIsPickedByName() throws DataSetException {
        assertEquals(Arrays.asList(1L, 3L, 5L, 7L), ids(items().nativeQueryName("odd").execute()));
    }

    @Test
    void fixedTemporaryAndAppendedFilters() throws DataSetException {
        SQLDataSet<Item> ds = items();
        // The second argument marks the fixed filter and the third appends. GRP = 1 is fixed; ID >
        // 1 and, appended, ID < 7 are temporary. Together they leave the odd IDs 3 and 5, and the
        // returned t identifies the appended filter.
        ds.setFilter("GRP = 1", true, false);
        ds.setFilter("ID > 1", false, false);
        int t = ds.setFilter("ID < 7", false, true);
        assertEquals(Arrays.asList(3L, 5L), ids(ds.execute()));
        assertEquals("(ID > 1 ) and ( ID < 7)", ds.getFilter(FilterTypeEnum.TEMPORARY));

        ds.setFilter("ID < 5", false, false); // not appended: replaces both temporary filters
        assertEquals(Arrays.asList(1L, 3L), ids(ds.execute()));
        // Filter t was already replaced, so removing it returns null.
        assertNull(ds.removeFilter(t));
        ds.setFilter("GRP = 0", true, true); // appended to the fixed one: nothing is both
        assertTrue(ds.execute().isEmpty());

        // false clears only the temporary filter; the fixed one, with GRP = 0 appended, stays.
        ds.clearFilter(false);
        assertNull(ds.getFilter(FilterTypeEnum.TEMPORARY));
        assertEquals("(GRP = 1 ) and ( GRP = 0)", ds.getFilter(FilterTypeEnum.FIXED));
        // Not appended, this fixed expression replaces both fixed conditions. Its '?' takes 2,
        // which shows up in the completed WHERE.
        ds.setFilter(new SQLExpression("ID = ?", 2), true, false);
        assertEquals(Arrays.asList(2L), ids(ds.execute()));
        assertTrue(ds.getCompletedWherePredicat().contains("ID = 2"));
    }

    @Test
    void filterItemsBuildPredicates() throws DataSetException {
        // The columns are filtered through the alias x. The GRP item with value 0 leaves IDs 2, 4
        // and 6; every name begins with n. A null list returns 0 and requeries all 7 rows.
        SQLDataSet<Item> ds = items().queryAlias("x");
        ds.setSQL("select x.ID, x.NAME, x.GRP from DS_T_ITEM x");
        ds.setFilter(Arrays.asList(item("NAME", "n%", String.class), item("GRP", 0L, Long.class)), false, false);
        assertEquals(Arrays.asList(2L, 4L, 6L), ids(ds.execute()));
        assertEquals(0, ds.applyFilterList(null));
        assertEquals(7, ds.getLoadedRowCount());
    }

    static IFilterItem item(String column, Object value, Class<?> type) {
        // A minimal filter item that carries a column, a value and a type, with no proxy.
        return new IFilterItem() {
            public String getColumn() {
                return column;
            }

            public Object getValue() {
                return value;
            }

            public Class getType() {
                return type;
            }

            public IFilterItem getProxyFor() {
                return null;
            }
        };
    }

    @Test
    void orderByInAFilterBecomesTheOrder() throws DataSetException {
        SQLDataSet<Item> ds = items();
        // The ORDER BY part is split off the filter text and replaces the data set's own "ID"
        // order, so the odd IDs come back descending.
        ds.setFilter("GRP = 1 order by ID desc", false, false);
        assertEquals("GRP = 1", ds.getFilter(FilterTypeEnum.TEMPORARY).trim());
        assertEquals("ID desc", ds.getOrderBy());
        assertEquals(Arrays.asList(7L, 5L, 3L, 1L), ids(ds.execute()));
    }

    @Test
    void failedQueryDropsTheNewFilter() {
        SQLDataSet<Item> ds = items();
        ds.setFilter("NO_SUCH_COLUMN = 1", false, false);
        // The failing query drops the temporary filter that caused it, so the data set returns to
        // having none.
        assertThrows(DataSetException.class, ds::executeQuery);
        assertNull(ds.getFilter(FilterTypeEnum.TEMPORARY));
    }

    @Test
    void currentRowIsRefreshedFromTheDatabase() throws Exception {
        SQLDataSet<Item> ds = items().execute();
        // Index 1 holds ID 2. After the database row is changed, the refresh brings "two" in and
        // fires UPDATE and then REFRESH. Restoring 'n2' afterwards does not change the loaded copy
        // and keeps the shared table as seeded.
        ds.setCurrentRowNum(1);
        List<String> refreshed = new ArrayList<>();
        ds.addRowListener(e -> refreshed.add(e.getRowOperation() + ":" + e.getNewRow().getName()));
        try (Statement st = tc.getConnection().createStatement()) {
            st.execute("update DS_T_ITEM set NAME = 'two' where ID = 2");
            ds.refreshCurrentRowFromDB(true);
            st.execute("update DS_T_ITEM set NAME = 'n2' where ID = 2");
        }
        assertEquals("two", ds.getRow(1).getName());
        assertEquals(Arrays.asList("UPDATE:two", "REFRESH:two"), refreshed);
    }

    @Test
    void rsIteratorReadsEntitiesAndObjectArrays() throws DataSetException {
        SQLDataSet<Item> ds = items().wherePredicat("ID < 3");
        ds.setFilter("ID = 1", false, false);
        // The iterator yields IDs 1 and 2 from ID < 3. The temporary filter ID = 1 does not narrow
        // it.
        Iterator<Item> it = ds.createRSIterator(true);
        assertEquals(2L, skip(it).getId());
        assertFalse(it.hasNext());

        // Object[] rows have no mapper
        SQLDataSet<Object[]> arr = new SQLDataSet<Object[]>(tc, Object[].class).sql("select NAME from DS_T_ITEM where ID = 3");
        // An Object[] row holds the selected columns in order, so NAME is at index 0.
        assertEquals("n3", arr.createRSIterator(false).next()[0]);
    }

    static <X> X skip(Iterator<X> it) {
        it.next();
        return it.next();
    }

    /** COUNT with the default alias sets the total row count. */
    @Test
    void countAggregateSetsTheTotalRowCount() throws DataSetException {
        // Only 2 of the 4 odd rows are loaded. Yet COUNT(*) under its default alias sets the total
        // to 4, and the SUM of ID under "A$ID" is 1 + 3 + 5 + 7 = 16, so the aggregates cover the
        // whole query.
        SQLDataSet<Item> ds = items().pageSize(2).wherePredicat("GRP = 1").execute();
        IAggregator<Item> a = ds.createAggregatorBuilder(false).add("*", AggrFuncEnum.COUNT).add("ID", AggrFuncEnum.SUM).build();
        a.execute();
        assertEquals(16, ((Number) a.getValues().get("A$ID")).intValue());
        assertEquals(4, ds.getTotalRowCount());
        assertEquals(2, ds.getLoadedRowCount());
    }

    /** Aliases, NONE and an ORDER BY in the data set's own SQL. */
    @Test
    void aggregatesOverSqlWithOrderByHonourAliasAndNone() throws Exception {
        // The filter GRP = 0 leaves 2, 4 and 6. SUM under alias S gives 12, and the NONE
        // expression max(ID) under M gives 6, despite the ORDER BY in the data set's SQL.
        SQLDataSet<Object[]> ds = new SQLDataSet<Object[]>(tc, Object[].class).sql("select ID, GRP from DS_T_ITEM order by ID");
        ds.setFilter("GRP = 0", false, false);
        IAggregator<Object[]> a = ds.createAggregatorBuilder(false)
                .add("ID", AggrFuncEnum.SUM, "S").add("max(ID)", AggrFuncEnum.NONE, "M").build();
        a.execute();
        Map<String, Object> v = a.getValues();
        assertEquals(12, ((Number) v.get("S")).intValue());
        assertEquals(6, ((Number) v.get("M")).intValue());

        String sql = "select ID from DS_T_ITEM where GRP = 1";
        // The built SQL runs on a plain statement, and the count is read under its default alias
        // "A$*".
        SelectBuilder over = new SimpleSelectBuilder(sql, new SQLParser(sql).analyze())
                .aggrTable("DS_T_ITEM").addPredicat("ID > 5").addAggregator("*", AggrFuncEnum.COUNT, null);
        try (Statement st = tc.getConnection().createStatement(); ResultSet rs = st.executeQuery(over.build())) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt("A$*"));
        }
    }

    /** Predicates go to the query's own WHERE, whole in parentheses, or before its ORDER BY, not into a name holding that word. */
    @Test
    void predicatesSkipNamesHoldingWhereOrOrder() throws DataSetException {
        // NOWHERE holds the word WHERE, yet ID > 3 joins GRP = 1 and leaves 5 and 7.
        SQLDataSet<Object[]> ds = new SQLDataSet<Object[]>(tc, Object[].class)
                .sql("select ID, NAME as NOWHERE from DS_T_ITEM where GRP = 1").wherePredicat("ID > 3");
        assertEquals(2, ds.execute().getLoadedRowCount());
        // the query's own OR stays inside its condition
        ds.setSQL("select ID, NAME from DS_T_ITEM where ID = 4 or ID = 2 order by ID");
        assertEquals(1, ds.execute().getLoadedRowCount());
        // BORDER holds the word ORDER. The predicate still goes before the real ORDER BY, so the
        // first row is 4.
        ds.setSQL("select ID, NAME as BORDER from DS_T_ITEM order by ID");
        assertEquals(4L, ((Number) ds.execute().getRows().get(0)[0]).longValue());
    }

    /** A new SQL text or query name is parsed afresh. */
    @Test
    void newSqlOrQueryNameIsParsedAfresh() throws DataSetException {
        SQLDataSet<Item> ds = items().wherePredicat("ID < 4").execute();
        // The predicate ID < 4 survives the new SQL: GRP = 0 leaves 2, and the plain select leaves
        // 1, 2 and 3. Switching the named query to "odd" likewise gives 1 and 3.
        ds.setSQL("select ID, NAME, GRP from DS_T_ITEM where GRP = 0");
        assertEquals(Arrays.asList(2L), ids(ds.execute()));
        ds.setSQL("select ID, NAME, GRP from DS_T_ITEM");
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(ds.execute()));

        SQLDataSet<Item> named = items().nativeQueryName("all").wherePredicat("ID < 4").execute();
        named.setNativeQueryName("odd");
        assertEquals(Arrays.asList(1L, 3L), ids(named.execute()));
    }

    /** The INSERT event of a later page names its first new row. */
    @Test
    void laterPageInsertEventNamesTheFirstNewRow() throws DataSetException {
        SQLDataSet<Item> ds = items().pageSize(3).execute();
        List<String> events = new ArrayList<>();
        // The swap loads IDs 4 to 6. Its one event is at index 3 with new row ID 4.
        ds.addRowListener(e -> events.add(e.getRowIndex() + "=" + e.getNewRow().getId()));
        ds.swappingData();
        assertEquals(Arrays.asList("3=4"), events);
    }

    @Test
    void linkRequeriesTheDetailOnNavigationAndClearsOnNoRow() throws Exception {
        ArrayDataSet<Long> groups = new ArrayDataSet<>(new ArrayList<>(Arrays.asList(1L, 0L)), false);
        SQLDataSet<Item> detail = items();
        // The link uses the group value itself as the key and adds a fixed filter binding GRP to
        // :GRP. Moving to row 0 requeries the odd IDs, row 1 the even ones, and a cleared source
        // leaves the detail empty.
        IDataSetLink<Long> link = DataLinkBuilder.linkDataSet(groups, detail, g -> g, "GRP");
        assertEquals("/*P[*/(GRP=:GRP)/*P]*/", detail.getFilter(FilterTypeEnum.FIXED));
        groups.setCurrentRowNum(0);
        assertEquals(Arrays.asList(1L, 3L, 5L, 7L), ids(detail));
        groups.setCurrentRowNum(1);
        assertEquals(Arrays.asList(2L, 4L, 6L), ids(detail));
        groups.clear();
        assertTrue(detail.isEmpty());

        // Closing removes the fixed filter. The closed link then throws on initDestinationRow.
        link.close();
        assertNull(detail.getFilter(FilterTypeEnum.FIXED));
        assertThrows(RuntimeException.class, () -> link.initDestinationRow((v, c) -> { }));
    }

    /** Closing one link of a builder leaves the other's join columns. */
    @Test
    void linksOfOneBuilderKeepTheirOwnJoinColumns() throws Exception {
        ArrayDataSet<Long> groups = new ArrayDataSet<>(new ArrayList<>(Arrays.asList(1L)), false);
        SQLDataSet<Item> first = items(), second = items();
        // One builder with its join column serves two destinations. Closing the first link leaves
        // the second filtering on GRP = 1, so it still gives the odd IDs.
        DataLinkBuilder<Long> b = new DataLinkBuilder<Long>().source(groups).joinColumn(g -> g, "GRP");
        IDataSetLink<Long> l1 = b.destination(first).build();
        b.destination(second).build();
        l1.close();
        groups.setCurrentRowNum(0);
        assertEquals(Arrays.asList(1L, 3L, 5L, 7L), ids(second));
    }
}
