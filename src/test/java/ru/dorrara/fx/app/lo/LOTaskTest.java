/*
 * Starts an application session and inserts SESSION_LONGOPS rows: two operations for SID 7001 and
 * one for 7002. It then registers a listener for 7001 while LOTask is running. The first PLOInfo
 * the listener receives must describe the later of 7001's two operations, with every field mapped.
 * The finally block unregisters the listener, stops the task, deletes the rows and stops the app,
 * whether the wait succeeded or not.
 */
package ru.dorrara.fx.app.lo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.javafx.application.ParametersImpl;

import ru.dorrara.StandIn;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.tc.TaskContext;

/**
 * LOTask polls Get_LongOps_Info (the stand-in over SESSION_LONGOPS) for a listener's session.
 */
public class LOTaskTest {

    @Test
    void listenerReceivesProgressOfTheLatestOperationOfItsSession() throws Exception {
        BaseApp app = new BaseApp();
        // StandIn.args turns the user id into the launch parameters.
        ParametersImpl.registerParameters(app, new ParametersImpl(List.of(StandIn.args(StandIn.userId('F', "SA", "pw")))));
        app.init();
        TaskContext tc = app.getCommonTaskContext();
        try (Statement st = tc.getConnection().createStatement()) {
            // Columns in order: SID, operation, message, so far, total, start, last update,
            // elapsed, remaining; the 7002 row must not reach a 7001 listener.
            st.executeUpdate("INSERT INTO SESSION_LONGOPS VALUES "
                    + "(7001, 'Sort', 'Sort: 10 of 10 blocks', 10, 10, TIMESTAMP '2024-03-01 10:00:00', TIMESTAMP '2024-03-01 10:00:05', 5, 0), "
                    + "(7001, 'Table Scan', 'Table Scan: DOC: 30 of 120 blocks', 30, 120, TIMESTAMP '2024-03-01 10:01:00', TIMESTAMP '2024-03-01 10:01:15', 15, 45), "
                    + "(7002, 'Hash Join', 'Hash Join: 1 of 2', 1, 2, TIMESTAMP '2024-03-01 10:02:00', TIMESTAMP '2024-03-01 10:09:00', 420, 420)");
        }
        tc.commit();
        CompletableFuture<PLOInfo> received = new CompletableFuture<>();
        // complete only takes the first value, so later polls cannot overwrite what the test
        // checks.
        ILOListener listener = received::complete;
        // The task is started before the listener is added for SID 7001.
        LOTask.start();
        LOTask.addListener(7001L, listener);
        PLOInfo info;
        try {
            // No delivery within 10 s fails the test with a TimeoutException.
            info = received.get(10, TimeUnit.SECONDS);
        } finally {
            LOTask.removeListener(7001L, listener);
            LOTask.stop();
            try (Statement st = tc.getConnection().createStatement()) {
                st.executeUpdate("DELETE FROM SESSION_LONGOPS WHERE SID IN (7001, 7002)");
            }
            tc.commit();
            app.stop();
        }
        // The received values are those of the second 7001 row: 30 of 120 done, 15 elapsed and 45
        // remaining.
        assertEquals("Table Scan|Table Scan: DOC: 30 of 120 blocks|30|120|15|45", info.getName() + "|" + info.getNote() + "|"
                + info.getSoFar() + "|" + info.getTotal() + "|" + info.getElap() + "|" + info.getRemain());
        assertEquals(LocalDateTime.of(2024, 3, 1, 10, 1), info.getStartTime());
        assertEquals(LocalDateTime.of(2024, 3, 1, 10, 1, 15), info.getLastUpdateTime());
    }

}
