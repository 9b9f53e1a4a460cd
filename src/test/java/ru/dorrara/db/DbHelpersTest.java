/*
 * Tests RSUtils iterables, iterators and page readers, the single-row DBUniqueResult, StoredProc,
 * and SQLExpression against the table DB_T_CUR and the H2 alias DB_T_MUL. data() creates these
 * once and fills the three rows EUR 90, USD 80 and CNY 11. Entity classes map columns through
 * @Column, and a named native query on a class supplies the SQL that DBUniqueResult runs.
 */
package ru.dorrara.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.StandIn;
import ru.dorrara.dataset.IDataReader;
import ru.dorrara.dataset.ParametersByIndex;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.dataset.SQLExpression;
import ru.dorrara.db.rs.RSException;
import ru.dorrara.db.rs.RSUtils;
import ru.dorrara.tc.TaskContext;

/**
 * Result-set helpers, single-row queries and stored procedures over the test's own table DB_T_CUR.
 */
public class DbHelpersTest {

    /**
     * Created in data() and shared by every test.
     */
    static TaskContext tc;

    @Table(name = "DB_T_CUR")
    public static class Cur {
        private String code;
        private BigDecimal rate;

        @Column(name = "CODE")
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Column(name = "RATE")
        public BigDecimal getRate() {
            return rate;
        }

        public void setRate(BigDecimal rate) {
            this.rate = rate;
        }
    }

    /**
     * Its query has two positional parameters of its own, which come before any parameter of an
     * added filter.
     */
    @Entity
    @NamedNativeQuery(name = "either", query = "select CODE, RATE from DB_T_CUR where CODE = ? or CODE = ?")
    public static class CurOfTwo extends Cur {
    }

    /**
     * Takes its SQL from the annotation on its own class and maps the single RATE column to Long.
     */
    @NamedNativeQuery(name = "rate", query = "select RATE from DB_T_CUR where CODE = ?")
    static class Rate extends DBUniqueResult<Long> {
    }

    /**
     * Carries only a query returning two columns, which the test reads through a Long[] result.
     */
    @NamedNativeQuery(name = "row", query = "select RATE, RATE * 2 from DB_T_CUR where CODE = ?")
    static class Rates {
    }

    /** The H2 alias DB_T_MUL behind the stored-procedure test. */
    public static BigDecimal mul(BigDecimal a, BigDecimal b) {
        return a.multiply(b);
    }

    @BeforeAll
    static void data() throws Exception {
        StandIn.login();
        tc = new TaskContext();
        Connection c = tc.getConnection();
        try (Statement st = c.createStatement()) {
            // The table is created only if missing and then emptied, so reruns start from the same
            // three rows.
            st.execute("create table if not exists DB_T_CUR (CODE varchar2(3), RATE number)");
            st.execute("delete from DB_T_CUR");
            st.execute("insert into DB_T_CUR values ('EUR', 90), ('USD', 80), ('CNY', 11)");
            // Binds the name DB_T_MUL to the static mul method above, which StoredProc calls.
            st.execute("create alias if not exists DB_T_MUL for 'ru.dorrara.db.DbHelpersTest.mul'");
        }
        c.commit();
    }

    @Test
    void iterablesReadEntitiesAndMappedRows() throws Exception {
        List<String> codes = new ArrayList<>();
        // RATE > 50 excludes CNY 11, and ordering by CODE puts EUR before USD.
        RSUtils.<Cur>createIterable(tc.getConnection(), Cur.class, "RATE > ?", "CODE", ParametersByIndex.of(Arrays.asList(50)))
                .forEach(r -> codes.add(r.getCode() + r.getRate().intValue()));
        assertEquals(Arrays.asList("EUR90", "USD80"), codes);

        // The filter holds for both branches of the query's own OR
        codes.clear();
        // EUR and USD fill the query's own two ?s, and 85 fills the filter's ?, so EUR 90 is
        // excluded and only USD 80 remains.
        RSUtils.<CurOfTwo>createIterable(tc.getConnection(), CurOfTwo.class, "RATE < ?", "CODE", ParametersByIndex.of(Arrays.asList("EUR", "USD", 85)))
                .forEach(r -> codes.add(r.getCode() + r.getRate().intValue()));
        assertEquals(Arrays.asList("USD80"), codes);

        List<Object> rates = new ArrayList<>();
        // The mapper gets each row's number starting at 0. :C = USD excludes USD, and ordering by
        // RATE gives 11 and then 90.
        RSUtils.createIterable(tc.getConnection(), (rs, n) -> n + ":" + rs.getInt(1),
                "select RATE from DB_T_CUR where CODE <> :C order by RATE", ParametersByName.of(Collections.singletonMap("C", "USD")))
                .forEach(rates::add);
        assertEquals(Arrays.asList("0:11", "1:90"), rates);
    }

    @Test
    void resultSetReaderPagesThroughRows() throws Exception {
        try (Statement st = tc.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("select CODE, RATE from DB_T_CUR order by CODE");
            IDataReader<Cur> r = RSUtils.createResultSetDataReader(rs, Cur.class);
            // Ordered by CODE the rows are CNY, EUR and USD, so a page of 2 starts with CNY.
            assertEquals("CNY", r.getNextPage(2).get(0).getCode());
            // A size of -1 reads the remaining rows, here only USD, after which the reader is at
            // EOF.
            assertEquals("USD", r.getNextPage(-1).get(0).getCode());
            assertTrue(r.isEOF());
            r.close();
        }
    }

    @Test
    void badSqlGivesRSExceptionWithTheSql() {
        // The bad column makes createIterator throw an RSException in category RS, whose detailed
        // message is the SQL.
        RSException ex = assertThrows(RSException.class,
                () -> RSUtils.createIterator(tc.getConnection(), (rs, n) -> null, "select NOPE from DB_T_CUR", null));
        assertEquals("RS", ex.getCategory());
        assertEquals("select NOPE from DB_T_CUR", ex.getDetailedMessage());
    }

    @Test
    void uniqueResultMapsToScalarArrayOrNothing() {
        // USD's RATE 80 is mapped to the Long 80.
        assertEquals(80L, new Rate().execute(tc, true, "USD"));
        // With a Long[] result, both columns of one row fill the array: EUR gives 90 and 90 * 2 =
        // 180.
        Long[] two = new DBUniqueResult<Long[]>(Rates.class, Long[].class, null).execute(tc.getConnection(), false, "EUR");
        assertArrayEquals(new Long[]{90L, 180L}, two);
        // With false, a missing row gives null. With true it throws, as shown further below.
        assertNull(new Rate().execute(tc, false, "XXX"));
        // The value class's query serves although the run class has none
        assertEquals(11, new DBUniqueResult<CurOfTwo>(DbHelpersTest.class, CurOfTwo.class, null)
                .execute(tc.getConnection(), true, null, "CNY", "CNY").getRate().intValue());

        // The detailed message contains the SQL followed by each parameter numbered from 1.
        DbNoDataFoundException ex = assertThrows(DbNoDataFoundException.class, () -> new Rate().execute(tc, true, "XXX"));
        assertEquals("dbError", ex.getCategory());
        assertTrue(ex.getDetailedMessage().contains("select RATE from DB_T_CUR where CODE = ?\n\nparameters:\n1:  XXX"));
        // Passing one parameter more than the query's single ? throws a JInvDbException that lists
        // the extra value as number 2.
        JInvDbException bad = assertThrows(JInvDbException.class, () -> new Rate().execute(tc, true, "USD", "extra"));
        assertTrue(bad.getDetailedMessage().contains("2:  extra"));
    }

    @Test
    void storedProcReturnsTheFunctionValue() throws Exception {
        // The return value is registered first, then 6 and 7 fill positions 1 and 2, so the result
        // is 6 * 7 = 42.
        StoredProc sp = new StoredProc("DB_T_MUL");
        sp.registerReturnParameter(Types.NUMERIC);
        sp.addParameter(6);
        sp.setParameter(2, 7);
        sp.execute(tc.getConnection());
        assertEquals(42, ((Number) sp.getReturnParameter()).intValue());
    }

    @Test
    void sqlExpressionInlinesItsParameters() {
        // 10 fills the ? and CODE fills :CODE.
        SQLExpression e = new SQLExpression("select * from DB_T_CUR where RATE > ? and CODE = :CODE", 10);
        e.setParameter("CODE", "EUR");
        // Whitespace is collapsed before comparing, so only the inlined tokens matter.
        assertEquals("select * from DB_T_CUR where RATE > 10 and CODE = 'EUR'", e.getCompletedSQL().replaceAll("\\s+", " ").trim());
        assertEquals(Arrays.asList(10), e.getParametersList());
        assertEquals(Map.of("CODE", "EUR"), e.getParametersMap());
    }
}
