/*
 * Checks SQLCallBuilder, which builds an IDataCall from a declaration found by name. The
 * declaration comes either from the annotations on DcDb.Calls or from the XML resource, given as a
 * URL or as text. CountingContext counts getConnection calls; the tests read only the difference
 * across a span of calls, so the fixture's own calls do not matter. All tests share one context,
 * rolled back after the class.
 */
package ru.dorrara.datacall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.dorrara.datacall.DcDb.XML;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.tc.TaskContext;

class SQLCallBuilderTest {

    /** Counts the statements the calls prepare (each takes the connection once). */
    private static class CountingContext extends TaskContext {
        int prepared;

        @Override
        public synchronized Connection getConnection() {
            prepared++;
            return super.getConnection();
        }
    }

    private static CountingContext tc;

    @BeforeAll
    static void db() throws Exception {
        tc = (CountingContext) DcDb.context(new CountingContext());
    }

    @AfterAll
    static void undo() throws Exception {
        tc.rollback();
    }

    @Test
    void callsAFunctionDeclaredOnAClass() throws Exception {
        IDataCall len = SQLCallBuilder.NEW(tc).runClass(DcDb.Calls.class).name("len").build();
        assertEquals(4, (Integer) len.set("s", "abcd").execute().getReturnValue());
    }

    @Test
    void unnamedAnnotationParametersCountFromZero() throws Exception {
        IDataCall split = SQLCallBuilder.NEW(tc).runClass(DcDb.Calls.class).name("split").build();
        // Position 0 is s, 1 is head and 2 is n. The inputs "abc" and 5 give "ABC" and 8.
        split.set(0, "abc").set(2, 5).execute();
        assertEquals("ABC", split.get(1));
        assertEquals(8, (Integer) split.get(2));
    }

    @Test
    void callsAStatementFromAnXmlFile() throws Exception {
        IDataCall split = SQLCallBuilder.NEW(tc).url(XML).name("split").build();
        split.set("s", "abc").execute();
        assertEquals("ABC", split.get("head"));
        assertEquals(8, (Integer) split.get("n"));
    }

    @Test
    void readsTheUrlGivenAsText() throws Exception {
        IDataCall split = SQLCallBuilder.NEW(tc).url((CharSequence) XML.toString()).name("split").build();
        assertEquals("X", split.set("s", "x").execute().get("head"));
    }

    @Test
    void theUrlPathKeepsTheStatementOpenWhenAsked() throws Exception {
        IDataCall split = SQLCallBuilder.NEW(tc).url(XML).name("split").closeAfterExecute(false).build();
        // With closeAfterExecute(false), two executions fetch the connection only once, so the
        // statement is prepared once and reused. close then releases it.
        int before = tc.prepared;
        split.set("s", "a").execute();
        split.set("s", "b").execute();
        assertEquals(1, tc.prepared - before);
        split.close();
    }

    @Test
    void aScriptIsAllTheTextOfItsElement() throws Exception {
        try (Statement st = tc.getConnection().createStatement()) {
            // The three new rows have no NAME. After "rename" runs with name "r" and id 3, two
            // rows carry NAME 'r'.
            st.execute("INSERT INTO DC_T (ID) VALUES (1), (2), (3)");
        }
        SQLCallBuilder.NEW(tc).url(XML).name("rename").build().set("name", "r").set("id", 3).execute();
        assertEquals(2, DcDb.rows(tc.getConnection(), "NAME = 'r'"));
    }
}
