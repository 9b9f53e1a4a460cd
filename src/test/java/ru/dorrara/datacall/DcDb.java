/*
 * Fixture for the data call tests. It creates the DC_T table and two H2 aliases, DC_SPLIT and
 * DC_LEN, backed by the static methods split and len. The same routines are also declared through
 * JPA annotations on Calls and in an XML resource, for builders that look calls up by name.
 * context logs in, creates the table and aliases only if they are missing, empties DC_T and
 * commits, so each caller begins from a known empty table. rows counts matching rows for the
 * assertions.
 */
package ru.dorrara.datacall;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.ParameterMode;
import javax.persistence.StoredProcedureParameter;

import org.h2.tools.SimpleResultSet;

import ru.dorrara.StandIn;
import ru.dorrara.tc.TaskContext;

/**
 * Test-own table DC_T and routines (H2 aliases) of the data call tests.
 */
public final class DcDb {

    private DcDb() {
    }

    /** Calls declared on a class. */
    @NamedStoredProcedureQueries({
        // "len" has one named IN parameter, s, and an Integer result. The three "split" parameters
        // have no names, so callers address them by position 0, 1 and 2.
        @NamedStoredProcedureQuery(name = "len", procedureName = "DC_LEN", resultClasses = Integer.class,
                parameters = @StoredProcedureParameter(name = "s", mode = ParameterMode.IN, type = String.class)),
        @NamedStoredProcedureQuery(name = "split", procedureName = "DC_SPLIT", parameters = {
                @StoredProcedureParameter(mode = ParameterMode.IN, type = String.class),
                @StoredProcedureParameter(mode = ParameterMode.OUT, type = String.class),
                @StoredProcedureParameter(mode = ParameterMode.INOUT, type = Integer.class)})
    })
    public static class Calls {
    }

    /** Calls declared in an XML file. */
    public static final URL XML = DcDb.class.getResource("calls.xml");

    /** A logged-in context with DC_T emptied. */
    public static TaskContext context(TaskContext tc) throws SQLException {
        StandIn.login();
        try (Statement st = tc.getConnection().createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS DC_T (ID INTEGER PRIMARY KEY, NAME VARCHAR(30), N INTEGER)");
            st.execute("CREATE ALIAS IF NOT EXISTS DC_SPLIT FOR 'ru.dorrara.datacall.DcDb.split'");
            st.execute("CREATE ALIAS IF NOT EXISTS DC_LEN FOR 'ru.dorrara.datacall.DcDb.len'");
            st.execute("DELETE FROM DC_T");
        }
        // The commit makes the emptied table and the aliases permanent, so a test's later rollback
        // cannot undo them.
        tc.commit();
        return tc;
    }

    public static int rows(Connection c, String where) throws SQLException {
        // The condition is pasted into the SQL as text. COUNT(*) always returns exactly one row,
        // so the single next() always lands on it.
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM DC_T WHERE " + where)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** DC_SPLIT(s IN, head OUT, n INOUT): head = s upper-cased, n = n + length of s. */
    public static ResultSet split(String s, String head, Integer n) {
        // Returns one row whose columns S, HEAD and N hold the input, the upper-cased input and
        // the new count. A null s gives a null HEAD and adds 0, and a null n counts as 0. For
        // example, "abc" with 5 gives "ABC" and 8.
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("S", Types.VARCHAR, 30, 0);
        rs.addColumn("HEAD", Types.VARCHAR, 30, 0);
        rs.addColumn("N", Types.INTEGER, 10, 0);
        rs.addRow(s, s == null ? null : s.toUpperCase(), (n == null ? 0 : n) + (s == null ? 0 : s.length()));
        return rs;
    }

    /** DC_LEN(s): the length of s. */
    public static int len(String s) {
        // A null s throws NullPointerException here.
        return s.length();
    }

}
