/*
 * Turns Oracle SQL tracing on and off for one JDBC session and copies the server-side trace file
 * into the local temp directory. on sends an ALTER SESSION event statement only when the requested
 * level differs from the stored one. off sends DBMS_SESSION.Set_Sql_Trace(FALSE) only while a
 * positive level is stored, and close calls off, so try-with-resources ends tracing. A download is
 * refused while tracing is on; get resolves the file name (given, or fetched once from
 * Get_TraceFile and cached), opens the file on the server, and writes the chunks the inner
 * TraceReader pulls into a local file. SQL failures are rethrown as JInvDbException.
 */
package ru.dorrara.db.trace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;

import ru.dorrara.db.JInvDbException;
import ru.dorrara.tc.tracer.QueryDBTraceIgnoreList;
import ru.dorrara.utils.S;

public class OracleDBTrace implements AutoCloseable {
    private final Connection connection;
    /**
     * -1 means no level is set; isOn counts only positive values, and on compares against this
     * value to skip repeating the same statement.
     */
    private int traceLevel = -1;

    /**
     * Fetched from the server on first use and never reset, so every later default get reuses that
     * name.
     */
    private String traceFileName;

    public OracleDBTrace(Connection connection) {
        this.connection = connection;
    }

    public boolean isOn() {
        return traceLevel > 0;
    }

    public void on(int traceLevel) {
        if (this.traceLevel != traceLevel) {
            // The level is concatenated into the statement text; on(8) twice runs it once, and a
            // later on(12) runs it again.
            runDdl("ALTER SESSION SET EVENTS '10046 trace name context forever, level " + traceLevel + "'");
            this.traceLevel = traceLevel;
        }
    }

    public void off() {
        if (isOn()) {
            runDdl("begin DBMS_SESSION.Set_Sql_Trace(FALSE); end;");
        }
        // Reset even when no statement was sent, so the next on call always sends ALTER SESSION.
        traceLevel = -1;
    }

    public File get(String fileName) {
        if (isOn()) {
            throw new IllegalStateException("[Inv-Common] - Trace is beging process ... ");
        }
        // A null or empty name falls back to the server-reported trace file name.
        return downloadFile(S.isNullOrEmpty(fileName) ? getTraceFileName() : fileName);
    }

    public File get() {
        return get((String) null);
    }

    public void get(String fileName, Consumer<File> handler) {
        Objects.requireNonNull(handler, "[Inv-Common] - handler is null");
        handler.accept(get(fileName));
    }

    public void get(Consumer<File> handler) {
        Objects.requireNonNull(handler, "[Inv-Common] - handler is null");
        handler.accept(get());
    }

    private void runDdl(String ddlStr, Object... parameters) {

        if (S.isNullOrEmpty(ddlStr)) {
            return;
        }

        // parameters[i] binds to JDBC placeholder i + 1; the statement is closed by
        // try-with-resources.
        try (CallableStatement cs = connection.prepareCall(ddlStr)) {
            if (parameters.length > 0) {
                for (int i = 0; i < parameters.length; i++) {
                    cs.setObject(i + 1, parameters[i]);
                }
            }
            cs.execute();
        } catch (SQLException ex) {
            // The wrapper keeps the statement text and the bound parameters for diagnostics.
            throw new JInvDbException(ex, ddlStr, Arrays.asList(parameters));
        }

    }

    public void makeDir() {
        runDdl("begin UTIL_TRACE.MakeDir(); end;");
    }

    public String getTraceFileName() {

        if (traceFileName == null) {

            String sp_name = "{?=call Get_TraceFile()}";
            try (CallableStatement cs = connection.prepareCall(sp_name)) {
                cs.registerOutParameter(1, Types.VARCHAR);
                cs.execute();
                traceFileName = cs.getString(1);
            } catch (Exception ex) {
                throw new JInvDbException("[Inv-Common] - Error on get trace file name on server DB", ex, sp_name, null);
            }
        }

        return traceFileName;
    }

    private long openTraceFile(String traceFileName) {
        String sp_name = "{?=call UTIL_TRACE.OpenUDumpFile(?)}";
        try (CallableStatement cs = connection.prepareCall(sp_name)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, traceFileName);
            cs.execute();
            return cs.getLong(1);
        } catch (Exception ex) {
            throw new JInvDbException("[Inv-Common] - Error on open trace file on server DB", ex, sp_name, Arrays.asList(new String[]{traceFileName}));
        }
    }

    private File downloadFile(String traceFileName) {
        // The local copy gets the server file's name inside the JVM temp dir; FileWriter without
        // append truncates an existing file of that name.
        File tempDir = new File(System.getProperty("java.io.tmpdir"));

        // Must run before the reader is built, because the TraceReader constructor already fetches
        // the first chunk.
        openTraceFile(traceFileName);

        File traceFile = new File(tempDir, traceFileName);

        // Resources close in reverse order: the reader's statement first, then the writer flushes
        // and closes.
        try (FileWriter fw = new FileWriter(traceFile);
             TraceReader tr = new TraceReader()) {

            tr.forEach(s -> {
                try {
                    fw.write(s);
                } catch (IOException e) {
                    // A Consumer cannot throw checked exceptions, so write failures become
                    // unchecked; the outer catch handles only IOException, so this escapes from
                    // get.
                    throw new RuntimeException("Error on write trace file '" + traceFile.getAbsolutePath() + "'");
                }
            });

        } catch (IOException ex) {
            // Failures opening or closing the local file are only printed; the File is still
            // returned.
            ex.printStackTrace();
        }

        return traceFile;
    }

    @Override
    public void close() {
        off();
    }


    /**
     * Read-ahead cursor over the server file: currentStr holds the next chunk, and null ends the
     * data. iterator returns this object, so it supports one pass only.
     */
    private class TraceReader implements Iterable<String>, Iterator<String>, AutoCloseable {

        /**
         * The chunk-reading call text is the first element of QueryDBTraceIgnoreList.exprList; its
         * first placeholder is a VARCHAR out parameter.
         */
        private final String sp_readNextChunk = QueryDBTraceIgnoreList.exprList[0];
        private CallableStatement cs;
        private String currentStr;

        public TraceReader() {
            try {
                cs = connection.prepareCall(sp_readNextChunk);
                cs.registerOutParameter(1, Types.VARCHAR);
            } catch (SQLException ex) {
                throw new JInvDbException("[Inv-Common] - Error on init sp ", ex, sp_readNextChunk, null);
            }

            // Prefetching lets hasNext answer without a server call.
            readNextString();
        }

        private void readNextString() {
            try {
                cs.execute();
                currentStr = cs.getString(1);
            } catch (SQLException ex) {
                throw new JInvDbException("[Inv-Common] - Error on get data from file on server DB", ex, sp_readNextChunk, null);
            }
        }

        @Override
        public Iterator<String> iterator() {
            return this;
        }

        @Override
        public void close() {
            if (cs != null) {
                try {
                    if (!cs.isClosed())
                        cs.close();
                } catch (SQLException e) {
                    // close errors are ignored
                }
                // Nulling the field makes a second close a no-op.
                cs = null;
            }
        }

        @Override
        public boolean hasNext() {
            return currentStr != null;
        }

        @Override
        public String next() {
            if (!hasNext())
                throw new NoSuchElementException();

            String retStr = currentStr;

            // The next chunk is loaded before the current one is returned. With chunks "a", "b"
            // and then null, the first next returns "a" with "b" loaded, the second returns "b"
            // with null loaded, and hasNext becomes false.
            readNextString();

            return retStr;
        }
    }

}
