/*
 * Exercises CallBuilder against DC_SPLIT, DC_LEN and the DC_T table. A CallStatement is built from
 * SQL text and parameter declarations; createCallWork binds it to the TaskContext and optional
 * call-back parameters; set supplies values; execute runs it; get and getReturnValue read the
 * results. All tests share one context that is rolled back only after the whole class. Rows
 * inserted by one test, such as ID 9 or IDs 1 and 2, therefore stay visible to the later ones, and
 * each count uses a condition that picks out only its own rows.
 */
package ru.dorrara.datacall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.ParameterMode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.datacall.impl.ParameterMetadataBuilder;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.db.JInvDbException;
import ru.dorrara.tc.TaskContext;

class CallBuilderTest {

    private static TaskContext tc;

    @BeforeAll
    static void db() throws Exception {
        tc = DcDb.context(new TaskContext());
    }

    @AfterAll
    static void undo() throws Exception {
        tc.rollback();
    }

    /** DC_SPLIT(:s IN, :head OUT, :n INOUT with the default 5). */
    private static CallWork split() throws CallException {
        return CallBuilder.NEW().sql("{call DC_SPLIT(:s, :head, :n)}")
                .parameter(ParameterMode.OUT, "head", Types.VARCHAR, null, String.class, null, true)
                .parameter(ParameterMode.INOUT, "n", Types.INTEGER, null, Integer.class, 5, true)
                .build().createCallWork(tc, null);
    }

    @Test
    void callsARoutineWithInOutAndInoutParametersAndAFunction() throws Exception {
        CallWork w = split();
        w.set("s", "abc").execute();
        assertEquals("ABC", w.get("head"));
        assertEquals(8, (Integer) w.get("n"));

        // In the function form, the return value '?' is declared as position 0, so the argument
        // '?' is position 1. Setting "abcd" there gives 4.
        CallWork f = CallBuilder.NEW().sql("{? = call DC_LEN(?)}").removeAdditionalInfo(true)
                .parameter(new ParameterMetadataBuilder().position(0).mode(ParameterMode.OUT).sqlType(Types.INTEGER).isReturnValue(true).build())
                .build().createCallWork(tc, null);
        f.set(1, "abcd").execute();
        assertEquals(4, (Integer) f.getReturnValue());
    }

    /** A value comes from set(), a Supplier, the call-back parameters or the declared default; names
     * match ignoring case and the n-th '?' is position n counting from 0. */
    @Test
    void valuesComeFromSetSupplierCallbackOrDefault() throws Exception {
        // The first '?' (ID) is position 0 and the second '?' (N) is position 1, declared with
        // default 7. The first work takes ID = 1 from set, NAME from the Supplier and N from the
        // default. The second takes everything from the call-back: the name "name" gives
        // "name-cb", and indexes 0 and 1 give 0 + 2 = 2 and 1 + 2 = 3. So for N the call-back
        // value 3 wins over the default 7.
        CallStatement st = CallBuilder.NEW().sql("insert into DC_T (ID, NAME, N) values (?, :name, ?)")
                .parameter(ParameterMode.IN, 1, Types.INTEGER, null, Integer.class, 7, true).build();
        st.createCallWork(tc, null).set(0, 1).set("NAME", () -> "sup").execute();
        st.createCallWork(tc, new IParameters() {
            public Object getParameter(String name) {
                return name + "-cb";
            }

            public Object getParameter(int index) {
                return index + 2;
            }
        }).execute();
        assertEquals(1, DcDb.rows(tc.getConnection(), "ID = 1 AND NAME = 'sup' AND N = 7"));
        assertEquals(1, DcDb.rows(tc.getConnection(), "ID = 2 AND NAME = 'name-cb' AND N = 3"));
    }

    @Test
    void aListenerOnAnInoutParameterKeepsItsDefault() throws Exception {
        List<Object> seen = new ArrayList<>();
        // The listener receives the id "n" and the value 8 once. The value 8 is the default 5 plus
        // the length 3 of "abc", so attaching the listener did not change the default sent in.
        CallWork w = split().outCallback("n", (id, v) -> seen.add(id + "=" + v));
        w.set("s", "abc").execute();
        assertEquals(List.of("n=8"), seen);
    }

    @Test
    void faultsGiveCallException() throws Exception {
        // Faults reported as CallException: an unknown parameter name, an empty SQL text, and an
        // OUT parameter declared with only a name and a mode.
        assertThrows(CallException.class, () -> split().set("nope", 1));
        assertThrows(CallException.class, () -> CallBuilder.NEW().sql("").build());
        assertThrows(CallException.class, () -> new ParameterMetadataBuilder().name("o").mode(ParameterMode.OUT).build());
        CallStatement ins = CallBuilder.NEW().sql("insert into DC_T (ID) values (?)").build();
        // The first insert of ID 9 succeeds. The second repeats the primary key, and the database
        // error arrives wrapped, with a JInvDbException as its cause.
        ins.createCallWork(tc, null).set(0, 9).execute();
        CallException e = assertThrows(CallException.class, () -> ins.createCallWork(tc, null).set(0, 9).execute());
        assertInstanceOf(JInvDbException.class, e.getCause());
    }
}
