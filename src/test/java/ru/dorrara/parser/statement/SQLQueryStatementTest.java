/*
 * Exercises SQLQueryStatement, which parses a query, accepts extra predicates, and writes the
 * query back as SQL in the form set by a PrepareModeEnum. In bind modes, literals and parameters
 * become "?" and their values are collected in order into a list. PARAMS supplies the named and
 * positional parameter values. Several results are run on an in-memory H2 database in Oracle mode,
 * so the test checks that the SQL works and not only how it reads.
 */
package ru.dorrara.parser.statement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.statement.SQLQueryStatement.PredicateTypeEnum;
import ru.dorrara.utils.Pair;

class SQLQueryStatementTest {

    /** ":p" is -5, positional parameter i is 10 + i. */
    static final IParameters PARAMS = new IParameters() {
        // Every other name is null.
        public Object getParameter(String name) { return name.equals("p") ? -5 : null; }
        // Positional parameter 0 is therefore 10.
        public Object getParameter(int index) { return 10 + index; }
    };

    /**
     * QUERY mode replaces each value with "?" and appends the values in their order in the written
     * text.
     */
    static String query(SQLQueryStatement qs, List<Object> values) {
        return qs.prepareSql(PrepareModeEnum.QUERY, PARAMS, values);
    }

    @Test
    void mainPrintsValidSqlWithOneWhereAndTheNewOrderBy() throws Exception {
        // main prints to System.out, so its output is captured and the stream is always restored
        // in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            SQLQueryStatement.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The last printed line is the list of bind values, and the lines before it are the SQL.
        String[] lines = buf.toString(StandardCharsets.UTF_8).split("\n");
        String sql = String.join("\n", List.of(lines).subList(0, lines.length - 1));
        assertEquals("[1, 2, -???, XXI, 1]", lines[lines.length - 1]);
        // Splitting on WHERE gives one more piece than there are WHEREs, so exactly one must be
        // present.
        assertEquals(1, sql.split("WHERE").length - 1, sql);
        assertTrue(sql.replaceAll("\\s+", " ").endsWith(
                "WHERE ( null is null AND user = ? AND( SELECT 1 FROM dual ) is NOT null ) AND ( lev = ? ) ORDER BY a.SMR_ID, 2, 1"), sql);
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle", "XXI", "")) {
            c.createStatement().execute("create table smr_mf(csmrname varchar(20), idsmr int);"
                    + "create table otd_mf(cotdname varchar(20), iotdnum int, idsmr int);"
                    + "insert into smr_mf values('B', 7), ('A', 5); insert into otd_mf values(null, 3, 5)");
            // H2 cannot type a bind in a select list, so the printed values are written in.
            Object[] values = {1, 2, "-???", "XXI", 1};
            // With a limit of -1, trailing empty pieces are kept, so five "?" give six pieces.
            String[] parts = sql.split("\\?", -1);
            StringBuilder text = new StringBuilder(parts[0]);
            for (int i = 0; i < values.length; i++) {
                // value2Str turns each value into SQL text in place of its "?".
                text.append(SQLParser.value2Str(values[i])).append(parts[i + 1]);
            }
            ResultSet rs = c.createStatement().executeQuery(text.toString());
            assertTrue(rs.next());
            // Two rows must come back, and the third column of the first row is 5.
            assertEquals(5, rs.getInt(3));
            assertTrue(rs.next());
            assertFalse(rs.next());
        }
    }

    @Test
    void predicateJoinsTheQueryWhereAndMarkIsOneMoreColumn() {
        SQLQueryStatement qs = new SQLQueryStatement("select a from t where x = 1");
        qs.appendPredicate(PredicateTypeEnum.PREDICATE, "y = :p", null);
        List<Object> values = new ArrayList<>();
        // The added predicate comes before the query's own WHERE, each in parentheses joined by
        // AND, and the literal 1 becomes a bind.
        assertEquals(" SELECT a FROM t WHERE ( y = ? ) AND ( x = ? )", query(qs, values));
        // -5 comes from ":p", and the literal 1 is bound as a Long.
        assertEquals(List.of(-5, 1L), values);
        qs.setMarkColumn("m.id");
        // The mark column is written as the first column of the select list, under the alias MARK.
        assertEquals(" SELECT( m.id) MARK,  a FROM t WHERE ( y = ? ) AND ( x = ? )", query(qs, new ArrayList<>()));
        SQLQueryStatement d = new SQLQueryStatement("select distinct a from t");
        d.setMarkColumn("m.id");
        // With DISTINCT, the mark column goes after the keyword.
        assertEquals(" SELECT DISTINCT( m.id) MARK,  a FROM t", query(d, new ArrayList<>()));
        // "a = 1" is not a SELECT, so adding a mark column makes prepareSql throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> { SQLQueryStatement f = new SQLQueryStatement("a = 1"); f.setMarkColumn("1"); query(f, new ArrayList<>()); });
    }

    @Test
    void orInAPredicateOrInTheQueryWhereDoesNotBindAcrossThem() {
        SQLQueryStatement qs = new SQLQueryStatement("select d.name from dept d where d.active = 1 or d.staff > 100 order by 1");
        qs.appendPredicate(PredicateTypeEnum.PREDICATE, "d.loc = 'RIGA' or d.loc = 'OSLO'", "t1");
        // Each side keeps its OR inside its own parentheses, so the AND between them cannot bind
        // to one OR branch only; the quoted strings become binds too.
        assertEquals("SELECT d.name FROM dept d WHERE (d.loc = ? OR d.loc = ?) AND (d.active = ? OR d.staff > ?) ORDER BY 1",
                query(qs, new ArrayList<>()).trim().replace("( ", "(").replace(" )", ")"));
    }

    @Test
    void aggregatesAreTakenOverTheQueryWithItsPredicates() throws Exception {
        SQLQueryStatement qs = new SQLQueryStatement("select a, b from t where a > ?");
        qs.appendPredicate(PredicateTypeEnum.PREDICATE, "b < 10", null);
        List<Object> values = new ArrayList<>();
        // Asks for SUM of a and the plain value of b over the query's rows, with the added
        // predicate applied.
        String sql = qs.prepareAggrSql(List.of(Pair.makePair("a", AggrFuncEnum.SUM), Pair.makePair("b", AggrFuncEnum.NONE)), PARAMS, values);
        // The predicate's literal 10 comes first as a Long; then the query's positional "?", index
        // 0, gives 10 + 0 = 10 as an Integer.
        assertEquals(List.of(10L, 10), values);
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle", "XXI", "")) {
            c.createStatement().execute("create table t(a int, b int); insert into t values(5, 3), (20, 3), (30, 12)");
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < values.size(); i++) {
                ps.setObject(i + 1, values.get(i));
            }
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // Only (20, 3) has a > 10 and b < 10, so SUM(a) is 20 and b is 3, read from columns
            // named "A$" plus the column.
            assertEquals(20, rs.getInt("A$a"));
            assertEquals(3, rs.getInt("A$b"));
        }
    }

    @Test
    void aggregateQueryGetsWhereHavingAndNewOrderByInPlace() {
        SQLQueryStatement qs = new SQLQueryStatement("select a, count(*) from t group by a order by 1");
        qs.appendPredicate(PredicateTypeEnum.TEMPORARY_FILTER, "count(*) > 2", "f");
        qs.appendPredicate(PredicateTypeEnum.PREDICATE, "b = 3", null);
        qs.setOrderBy("2 desc, a");
        List<Object> values = new ArrayList<>();
        // "count(*) > 2" goes to HAVING after GROUP BY, "b = 3" goes to WHERE, and setOrderBy
        // replaces "order by 1".
        assertEquals(" SELECT a,  count( * ) FROM t WHERE ( b = ? ) GROUP BY a HAVING ( count( * ) > ? ) ORDER BY 2 desc,  a",
                query(qs, values));
        // WHERE values come before HAVING values, following their order in the text.
        assertEquals(List.of(3L, 2L), values);
    }

    @Test
    void predicatesAreUndoneRemovedOrFixed() {
        SQLQueryStatement qs = new SQLQueryStatement("select a from t");
        // appendPredicate returns a handle, which can be used later to remove the predicate.
        int kept = qs.appendPredicate(PredicateTypeEnum.PREDICATE, " b = 1 ", "k");
        // A blank predicate adds nothing and returns 0.
        assertEquals(0, qs.appendPredicate(PredicateTypeEnum.PREDICATE, "  ", null));
        qs.fixed();
        qs.appendPredicate(PredicateTypeEnum.AUTO_PREDICATE, "c = 2", null);
        // undo drops the predicate added after fixed() and keeps "b = 1".
        qs.undo();
        assertEquals(" SELECT a FROM t WHERE ( b = ? )", query(qs, new ArrayList<>()));
        assertTrue(qs.removePredicate("k"));
        // The same predicate was already removed by name, so removing it by handle finds nothing.
        assertFalse(qs.removePredicate(kept));
        assertEquals(" SELECT a FROM t", query(qs, new ArrayList<>()));
    }

    @Test
    void modesWriteBindsValuesExplainAndMetaData() {
        SQLQueryStatement qs = new SQLQueryStatement("select a from t where a - :p > ? and b = 'x''y' and ~c = 0~");
        // QUERY_WITH_VALUES writes the values into the text, keeps the doubled quote, and writes
        // the part between tildes as plain text without binding its 0.
        assertEquals(" SELECT a FROM t WHERE a - -5 > 10 AND b = 'x''y' AND c = 0 ",
                qs.prepareSql(PrepareModeEnum.QUERY_WITH_VALUES, PARAMS, null));
        List<Object> values = new ArrayList<>();
        String expected = " SELECT a FROM t WHERE a - ? > ? AND b = ? AND c = 0 ";
        assertEquals(expected, query(qs, values));
        assertEquals(List.of(-5, 10, "x'y"), values);
        List<Object> functions = new ArrayList<>();
        assertEquals(expected, qs.prepareSql(PrepareModeEnum.QUERY_EX, PARAMS, functions));
        // QUERY_EX collects functions instead of values; applying each one to null gives the same
        // values that QUERY bound.
        List<Object> deferred = functions.stream().map(f -> ((Function) f).apply(null)).collect(Collectors.toList());
        assertEquals(values, deferred);
        // EXPLAIN_PLAN names the binds ":p1", ":p2" and ":p3" in order, and META_DATA writes null
        // for each of them.
        assertEquals(" SELECT a FROM t WHERE a - :p1 > :p2 AND b = :p3 AND c = 0 ", qs.prepareSql(PrepareModeEnum.EXPLAIN_PLAN, PARAMS, null));
        assertEquals(" SELECT a FROM t WHERE a - null > null AND b = null AND c = 0 ", qs.prepareSql(PrepareModeEnum.META_DATA, PARAMS, null));
        // QUERY_TEXT_ONLY is refused for this statement.
        assertThrows(IllegalArgumentException.class, () -> qs.prepareSql(PrepareModeEnum.QUERY_TEXT_ONLY, PARAMS, null));
        // Spaces inside a literal are kept as they are
        assertEquals(" SELECT a FROM t WHERE b = 'x  , y' ",
                new SQLQueryStatement("select a from t where b = 'x  , y'").prepareSql(PrepareModeEnum.QUERY_WITH_VALUES, PARAMS, null));
    }
}
