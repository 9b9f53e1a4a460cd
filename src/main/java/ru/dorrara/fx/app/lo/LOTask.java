/*
 * Runs one background thread that calls the Get_LongOps_Info stored procedure once per second for
 * each registered session and pushes the resulting PLOInfo to that session's listener. Callers on
 * any thread reach it only through a static queue: addListener and removeListener enqueue
 * requests, stop enqueues a -1 sentinel, and run drains them into a private list of weakly held
 * listeners. initCS prepares a single callable statement when the thread starts, and getLOInfo
 * reuses it for every query, so the statement stays confined to the polling thread. Requests
 * queued before start wait until the thread begins taking them.
 */
package ru.dorrara.fx.app.lo;

import java.lang.ref.WeakReference;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.db.JInvDbException;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.converter.TypeConverter;

public class LOTask implements Runnable, AutoCloseable {
    /**
     * Nine placeholders: the session id input followed by eight outputs, whose order initCS
     * registers and getLOInfo reads back.
     */
    private final static String sp_name = "{call Get_LongOps_Info( ?, ?, ?, ?, ?, ?, ?, ?, ? )}";
    private final static Logger g_logger = LoggerFactory.getLogger(LOTask.class);
    /**
     * Shared by every instance; a null first element means removal, -1 means stop, and any other
     * id means add.
     */
    private static final BlockingQueue<Pair<Long, ILOListener>> queue = new LinkedBlockingQueue<>();
    private static final String ROW_COUNT = "executeUpdate: returned {}";

    public LOTask() {
    }

    private CallableStatement initCS() {
        Connection connection;
        CallableStatement cs;
        int index;

        g_logger.debug("LO: init callableStatement");
        connection = BaseApp.APP().getCommonTaskContext().getConnection();
        try {
            cs = connection.prepareCall(sp_name);
            index = 1;

            // The real session id is bound per query in getLOInfo; zero only fills the input slot
            // here.
            cs.setLong(index++, 0L);                    //SessionID           in

            cs.registerOutParameter(index++, Types.VARCHAR);            //ShortName           out
            cs.registerOutParameter(index++, Types.VARCHAR);            //LongName            out
            cs.registerOutParameter(index++, Types.INTEGER);            //SoFar               out
            cs.registerOutParameter(index++, Types.INTEGER);            //Total               out
            cs.registerOutParameter(index++, Types.TIMESTAMP);          //StartTime           out
            cs.registerOutParameter(index++, Types.TIMESTAMP);          //LastUpdateTime      out
            cs.registerOutParameter(index++, Types.INTEGER);            //ElapsedSeconds      out
            cs.registerOutParameter(index++, Types.INTEGER);            //ServerSecondsRemain out
            g_logger.debug("LO: ok");
        } catch (Throwable e) {
            g_logger.debug("LO: error", e);
            throw new JInvDbException("Error create callableStatement for Get_LongOps_Info", e, sp_name, Collections.emptyList());
        }
        return cs;
    }

    /**
     * Binds the session id, executes the call, and copies outputs 2 to 9 into a new PLOInfo, so
     * these positions must stay aligned with the registrations in initCS. SQL errors propagate to
     * run, which turns them into an error PLOInfo.
     */
    public PLOInfo getLOInfo(Long sessionID, CallableStatement cs) throws SQLException {

        g_logger.debug("LO: getLOInfo, sessionID = '{}'", sessionID);
        cs.setObject(1, sessionID);
        int rows = cs.executeUpdate();
        g_logger.trace(ROW_COUNT, rows);

        int index = 2;
        PLOInfo loInfo = new PLOInfo();

        loInfo.setName(cs.getString(index++));                 //ShortName           out
        loInfo.setNote(cs.getString(index++));                 //LongName            out
        loInfo.setSoFar(cs.getInt(index++));                   //SoFar               out
        loInfo.setTotal(cs.getInt(index++));                   //Total               out
        loInfo.setStartTime(TypeConverter.convert(cs.getTimestamp(index++), LocalDateTime.class));           //StartTime           out
        loInfo.setLastUpdateTime(TypeConverter.convert(cs.getTimestamp(index++), LocalDateTime.class));     //LastUpdateTime      out
        loInfo.setElap(cs.getInt(index++));                    //ElapsedSeconds      out
        loInfo.setRemain(cs.getInt(index++));                  //ServerSecondsRemain out
        g_logger.debug("LO: ok");

        return loInfo;
    }

    /**
     * Applies one queue request to the listener list and returns false only for the stop sentinel;
     * a null item from an empty poll changes nothing and returns true.
     */
    private boolean manageItem(Pair<Long, ILOListener> item, List<Pair<Long, WeakReference<ILOListener>>> listeners) {
        if (item == null) {
            return true;
        }
        if (item.first == null) {
            if (item.second != null) {
                g_logger.debug("LO: remove listener - listener class '{}'", item.second.getClass());
                // Matches by listener alone, so every session registered with it is dropped, and
                // entries whose referent was collected are purged at the same time.
                listeners.removeIf(p -> {
                    ILOListener l = p.second.get();
                    return l == null || item.second.equals(l);
                });
            }
        } else if (item.first == -1) {
            g_logger.debug("LO: exit from LO thread");
            return false;
        } else if (item.second != null) {
            g_logger.debug("LO: add listener - sessionID '{}', listener class '{}'", item.first, item.second.getClass());
            // Held weakly so an abandoned listener can be garbage collected; new entries go to the
            // front and are notified first.
            listeners.add(0, new Pair<>(item.first, new WeakReference<>(item.second)));
        }
        return true;
    }

    @Override
    public void run() {
        try (CallableStatement cs = initCS()) {
            List<Pair<Long, WeakReference<ILOListener>>> listeners = new LinkedList<>();
            int nErrorCount = 0;

            // With no listeners, take blocks until a request arrives, then one more request is
            // polled without waiting. Example: three queued adds are absorbed as two in the first
            // pass and one in the next, since each later pass polls only once. Either call
            // returning false ends the loop.
            while ((!listeners.isEmpty() || manageItem(queue.take(), listeners)) && manageItem(queue.poll(), listeners)) {
                for (Pair<Long, WeakReference<ILOListener>> p : listeners) {
                    ILOListener l = p.second.get();
                    // Collected listeners are skipped but stay in the list until a removal request
                    // purges them.
                    if (l == null) {
                        continue;
                    }
                    PLOInfo loInfo = null;
                    try {
                        loInfo = getLOInfo(p.first, cs);
                        nErrorCount = 0;
                    } catch (Throwable th) {
                        // A failed query still notifies the listener, with an error PLOInfo
                        // carrying the exception message.
                        loInfo = new PLOInfo("error on Get_LongOps_Info", th.getLocalizedMessage());
                        nErrorCount++;
                    }
                    try {
                        l.loChanged(loInfo);
                    } catch (Throwable th) {
                        g_logger.error("LO: error on call ILOListener, session id - " + p.first, th);
                        g_logger.info("LO: remove bad listener from queue.");
                        // Removal is queued rather than done here, because changing the list
                        // during this for-each would make its iterator throw
                        // ConcurrentModificationException.
                        removeListener(p.first, l);
                    }

                }
                // Polling interval, which also paces how fast further queued requests are
                // absorbed, one per pass.
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            g_logger.error("LO: error on ", ex);
        }
        g_logger.info("LO: exit from infinite while ");
    }

    public static void addListener(Long sessionID, ILOListener loListener) {
        queue.add(new Pair<>(sessionID, loListener));
    }

    /**
     * sessionID is ignored; the request carries only the listener.
     */
    public static void removeListener(Long sessionID, ILOListener loListener) {
        queue.add(new Pair<>(null, loListener));
    }

    public static void start() {
        Thread t = new Thread(new LOTask(), "LOThread");
        // As a daemon, the polling thread does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public static void stop() {
        // Enqueued behind any pending requests, so the thread stops only once it reaches this
        // entry.
        addListener(-1L, null);
    }

    @Override
    public void close() throws Exception {
    }
}
