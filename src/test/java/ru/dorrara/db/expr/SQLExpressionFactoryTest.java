/*
 * Runs the calls declared in DcDb through the SQLExpressionFactory singleton, found either by the
 * XML URL or by the Calls class. The parameters come as a map, a list or an array, and the call
 * writes its output values back into that same container. All tests share one connection from
 * DcDb.context, and every change is rolled back once the tests end.
 */
package ru.dorrara.db.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.datacall.DcDb;
import ru.dorrara.datacall.DcDb.Calls;
import ru.dorrara.db.expr.impl.SQLExprXMLLoader;
import ru.dorrara.tc.TaskContext;

class SQLExpressionFactoryTest {

    private static final SQLExpressionFactory F = SQLExpressionFactory.INSTANCE();
    private static TaskContext tc;
    private static Connection c;

    @BeforeAll
    static void db() throws Exception {
        // The context from DcDb.context provides the connection that every call in the tests runs
        // on.
        tc = DcDb.context(new TaskContext());
        c = tc.getConnection();
    }

    @AfterAll
    static void undo() throws Exception {
        // Rolls back the calls' changes once every test has run.
        tc.rollback();
    }

    @Test
    void executesByUrlOrClassWithAMapAListOrValues() throws Exception {
        // The map must be mutable because the call writes head and replaces n: s = abc and n = 5
        // come back as head ABC and n 8.
        Map<String, Object> map = new HashMap<>(Map.of("s", "abc", "n", 5));
        F.execute(DcDb.XML, "split", c, map);
        assertEquals("ABC", map.get("head"));
        assertEquals(8, map.get("n"));

        // By position, the null slot receives ABC and the 1 is replaced by 4, while abc stays
        // unchanged.
        List<Object> list = new ArrayList<>(Arrays.asList("abc", null, 1));
        F.execute(Calls.class, "split", c, list);
        assertEquals(Arrays.asList("abc", "ABC", 4), list);
    }

    @Test
    void findsTheDeclaredCallByItsName() throws Exception {
        Object[] values = {null, "abcd"};
        // The call is found by the name len. It reads abcd from the second slot and writes 4 into
        // the first.
        F.execute(Calls.class, "len", c, values);
        assertEquals(4, values[0]);
    }

    @Test
    void theOldXmlLoaderReadsAllTheScript() throws Exception {
        // Parsing the whole script yields at least one call with a parameter named id.
        assertTrue(new SQLExprXMLLoader(DcDb.XML).parse().stream()
                .anyMatch(m -> m.getMetaParameterNamedMap().containsKey("id")));
    }
}
