/*
 * Checks SQLParser's rewrites of one query that mixes named and positional parameters, a quoted
 * literal, a ~...~ block, a number and a line comment. The rewrites are JDBC binds with collected
 * values, binds as functions, values written inline, numbered binds and null binds. It also covers
 * the inv comment that keeps literals inline, minus signs as operators, FROM/WHERE/ORDER BY
 * analysis, value2Str literal forms, and OrderByParser's splitting of column lists.
 */
package ru.dorrara.dataset.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ru.dorrara.dataset.IParameters;

class SQLParserTest {

    /** ":p" is -5, ":s" is "it's", positional parameter i is 10 + i. */
    static final IParameters PARAMS = new IParameters() {
        public Object getParameter(String name) { return name.equals("p") ? -5 : name.equals("s") ? "it's" : null; }
        public Object getParameter(int index) { return 10 + index; }
    };

    /**
     * The text between tildes is kept verbatim without the tildes, and the line comment passes
     * through unchanged.
     */
    static final String SQL = "select a from t where x = :p and y = ? and z = 'it''s' and ~w = 'v'~ and n = 3 -- c\norder by 1";

    /**
     * Every parameter and literal outside the tilde block becomes ?. :p gives -5, the first ?
     * gives 10 + 0 (positional indexes start at 0), the literal is unescaped to it's, and 3
     * becomes a Long.
     */
    @Test
    void preparesBindsForJdbc() {
        List<Object> values = new ArrayList<>();
        String expected = "select a from t where x = ? and y = ? and z = ? and w = 'v' and n = ? -- c\norder by 1";
        assertEquals(expected, new SQLParser(SQL).prepareActualSql(PARAMS, values));
        assertEquals(List.of(-5, 10, "it's", 3L), values);

        // Each bind is kept as a function, and applying it to null still gives the same values
        // because the parameters were given at prepare time.
        List<Function> functions = new ArrayList<>();
        assertEquals(expected, new SQLParser(SQL).prepareActualSqlEx(PARAMS, functions));
        assertEquals(values, functions.stream().map(f -> f.apply(null)).collect(Collectors.toList()));

        // Without parameters, literals come back as plain values and each parameter as a Function
        // taking IParameters, to be applied later.
        List<Object> mixed = new ArrayList<>();
        assertEquals(expected, new SQLParser(SQL).prepareActualSqlEx(mixed));
        assertEquals(values, mixed.stream().map(o -> o instanceof Function ? ((Function<IParameters, Object>) o).apply(PARAMS) : o)
                .collect(Collectors.toList()));
    }

    @Test
    void writesValuesExplainBindsAndMetaDataNulls() {
        // The values are written as SQL literals, with the quote in it's doubled again.
        assertEquals("select a from t where x = -5 and y = 10 and z = 'it''s' and w = 'v' and n = 3 -- c\norder by 1",
                new SQLParser(SQL).prepareSqlWithParametersValue(PARAMS));
        // With null parameters the placeholders are left as they are.
        assertEquals("select a from t where x = :p and y = ?", new SQLParser("select a from t where x = :p and y = ?").prepareSqlWithParametersValue(null));
        // The binds are numbered :p1 to :p4 in order, counting the literals 'it''s' and 3.
        assertEquals("select a from t where x = :p1 and y = :p2 and z = :p3 and w = 'v' and n = :p4 -- c\norder by 1",
                new SQLParser(SQL).prepareExplainPlanSql());
        // Each bind is replaced by null followed by a space, while the tilde block still loses its
        // tildes.
        assertEquals("select a from t where x = null  and y = null  and z = null  and w = 'v' and n = null  -- c\norder by 1",
                new SQLParser(SQL).prepareSql4MetaData());
    }

    @Test
    void invCommentKeepsLiteralsInlineWithTheirQuotesDoubled() {
        // The inv comment is removed, leaving the double space, and both literals stay inline, so
        // the only bind is :s with "it's".
        String sql = "select /* inv: replace_constants=false */ 'it''s', 5 from dual where a = :s";
        List<Object> values = new ArrayList<>();
        assertEquals("select  'it''s', 5 from dual where a = ?", new SQLParser(sql).prepareActualSql(PARAMS, values));
        assertEquals(List.of("it's"), values);
        assertEquals("select  'it''s', 5 from dual where a = :p1", new SQLParser(sql).prepareExplainPlanSql());
        // Without parameters, a plain literal is left inline with its doubled quote.
        assertEquals("select 'it''s' from dual", new SQLParser("select 'it''s' from dual").prepareSqlWithParametersValue(null));
    }

    @Test
    void minusAfterNumberParameterOrQuotedNameIsAnOperator() {
        List<Object> values = new ArrayList<>();
        // No minus is folded into the number after it, so every 1 becomes its own bind with value
        // 1L. This includes -1 at the start of the last select item, and the values follow in
        // order with :p giving -5.
        assertEquals("select ?-?, ?-?, \"X\"-?, -? from dual",
                new SQLParser("select 1-1, :p-1, \"X\"-1, -1 from dual").prepareActualSql(PARAMS, values));
        assertEquals(List.of(1L, 1L, -5, 1L, 1L, 1L), values);
    }

    @Test
    void analyzesTableAliasWhereAndOrderBy() {
        // The table name and alias come back upper-cased, and the WHERE and ORDER BY clauses are
        // detected.
        ExprInfo info = new SQLParser("select a, b x from tab t where a = 1 order by 2").analyze();
        assertEquals("TAB", info.getTableFrom());
        assertEquals("T", info.getAlias());
        assertTrue(info.isHasWhere());
        assertTrue(info.isHasOrderBy());
        ExprInfo plain = new SQLParser("select 12 from dual").analyze();
        assertFalse(plain.isHasWhere() || plain.isHasOrderBy());
        // A FROM with two tables is reported as mysterious.
        assertTrue(new SQLParser("select a from t1, t2").analyze().isMysterious());
    }

    @Test
    void value2StrWritesOracleLiterals() {
        // Strings come back padded with spaces and with their quotes doubled, Boolean.TRUE becomes
        // 1, and null becomes NULL.
        assertEquals(" 'O''Brien' ", SQLParser.value2Str("O'Brien"));
        assertEquals("1", SQLParser.value2Str(Boolean.TRUE));
        assertEquals(" NULL ", SQLParser.value2Str(null));
        // A java.sql.Date becomes a to_date call, while a LocalDate is also wrapped in trunc.
        assertEquals(" to_date( '2020-03-12','YYYY-MM-DD') ", SQLParser.value2Str(java.sql.Date.valueOf("2020-03-12")));
        assertEquals(" trunc( to_date( '2020-03-12','YYYY-MM-DD')) ", SQLParser.value2Str(LocalDate.of(2020, 3, 12)));
    }

    @Test
    void badNumberFails() {
        // 12abc cannot be read as a number token, so preparing fails with a RuntimeException.
        assertThrows(RuntimeException.class, () -> new SQLParser("select 12abc from dual").prepareActualSql(null, new ArrayList<>()));
    }

    @Test
    void orderByListIsSplitOnTopLevelCommas() {
        // The list is split only on commas outside brackets and comments, so the CASE expression,
        // the nested calls, the comment and c(1,1) each stay whole. The two trailing commas give
        // two empty entries.
        assertEquals(List.of("CASE WHEN a < 1 THEN 5 END", "to_char(nvl(b, c), 'fm09')", "d/*,21*/", "c(1,1) s", "", ""),
                OrderByParser.parseAndGetColumnsList("CASE WHEN a < 1 THEN 5 END, to_char(nvl(b, c), 'fm09'), d/*,21*/, c(1,1) s,,"));
        // Leading spaces are kept, and an empty string gives an empty list.
        assertEquals(List.of(" a desc"), OrderByParser.parseAndGetColumnsList(" a desc"));
        assertTrue(OrderByParser.parseAndGetColumnsList("").isEmpty());
    }
}
