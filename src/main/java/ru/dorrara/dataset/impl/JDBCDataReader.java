/*
 * Runs one parameterized SQL query over a JDBC connection and hands out its rows in pages. The
 * constructor parses the SQL once and collects the parameter sources; executeQuery resolves and
 * binds them, runs the statement, moves the cursor onto the first row and picks a row mapper if
 * none was given. getNextPage and getNextDataPart return RSIterator instances that map the current
 * row and then advance, closing the result set and statement as soon as the last row is read,
 * which is the state isEOF reports. The connection is never closed here.
 */
package ru.dorrara.dataset.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.IRSRowMapper;
import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.ISQLDataReader;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.JInvDbException;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.U;

public class JDBCDataReader<T> implements ISQLDataReader<T>, AutoCloseable {

    /**
     * Non-null only while unread rows remain; the cursor sits on the next row to hand out.
     */
    private ResultSet rowSet;
    private PreparedStatement statement;
    /**
     * Supplied by the caller or created in executeQuery; when created there, isOwnerMapper is set
     * and doClose drops it, because it was built over one specific ResultSet.
     */
    private IRowMapper<T> rowMapper;

    private static class ObjectArrayRowMapper implements IRSRowMapper<Object[]> {
        private final ResultSet rs;
        private final int nColumn;

        private ObjectArrayRowMapper(ResultSet rs) throws SQLException {
            this.rs = rs;
            // The column count is read once, so this mapper only fits the ResultSet it was built
            // with.
            this.nColumn = rs.getMetaData().getColumnCount();
        }

        @Override
        public Object[] mapRow(int rowNum) throws SQLException {
            // JDBC columns are 1-based, so column j fills slot j-1; rowNum is not used.
            Object[] retRow = new Object[nColumn];
            for (int i = 0, j = 1; i < nColumn; ++i) {
                retRow[i] = rs.getObject(j++);
            }
            return retRow;
        }

        @Override
        public ResultSet getResultSet() {
            return rs;
        }
    }

    private boolean isOwnerMapper = false;
    private final Connection connection;

    private final int fetchSize = 60;
    /**
     * Zero-based number of the next row, passed to the mapper and reset by every executeQuery.
     */
    private int rowCounter = 0;
    private boolean enableMark = false;
    private final Class<T> rowClass;

    private final String actualSql;
    /**
     * Filled by SQLParser while the SQL is prepared, one entry per bind parameter: a constant, a
     * Function of IParameters or a Supplier.
     */
    private final List<Object> parameters = new ArrayList<>();

    public JDBCDataReader(Connection connection, String strSQL, IRowMapper<T> rowMapper, Class<T> rowClass, boolean enableMark) {
        if (!U.containsNotNull(rowMapper, rowClass)) {
            throw new IllegalArgumentException("[Inv-Common] - 'rowMapper' and 'rowClass' both null!");
        }

        this.connection = connection;
        this.rowMapper = rowMapper;
        this.enableMark = enableMark;
        this.rowClass = rowClass;
        // The SQL is parsed while the object is still being constructed, so an override of
        // prepareActualSql runs before any subclass fields are initialized.
        this.actualSql = prepareActualSql(strSQL);
    }

    protected String prepareActualSql(String strSQL) {
        SQLParser sqlParser = new SQLParser(strSQL);
        return sqlParser.prepareActualSqlEx(parameters);
    }

    @Override
    public synchronized void executeQuery(IParameters callbackParameters) throws DataSetException {
        try {
            // The previous result set and statement are released first, so calling this again runs
            // the query from scratch.
            doClose();
            rowCounter = 0;
            List<Object> pv = new ArrayList<>(parameters.size());
            try {
                statement = connection.prepareStatement(this.actualSql);
                Object v;
                for (Object o : parameters) {
                    // Functions are evaluated against the caller's parameters and Suppliers are
                    // called now, so each execution sees current values; every value then passes
                    // through Jt2St.convert before binding.
                    if (o instanceof Function) {
                        v = ((Function<IParameters, Object>) o).apply(callbackParameters);
                        v = Jt2St.convert(v);
                    } else if (o instanceof Supplier) {
                        v = ((Supplier<Object>) o).get();
                        v = Jt2St.convert(v);
                    } else
                        v = Jt2St.convert(o);
                    pv.add(v);
                }
                int nIndex = 1;
                for (Object o : pv) {
                    statement.setObject(nIndex++, o);
                }
                statement.setFetchSize(fetchSize);
                rowSet = statement.executeQuery();
            } catch (Exception ex) {
                // The exception carries the SQL and the values resolved so far, which can be fewer
                // than the parameters if resolving one of them failed.
                throw new JInvDbException(ex, actualSql, pv);
            }
            // An empty result closes everything at once so that isEOF is true; otherwise the first
            // row stays current for RSIterator.
            if (!rowSet.next()) {
                this.doClose();
            } else if (rowMapper == null) {
                // An entity class gets a mapper from its metadata; a null rowClass or
                // Object[].class gets the array mapper.
                if (rowClass != null && rowClass != Object[].class) {
                    rowMapper = EntityMetadataFactory.getEntityMetaData(rowClass).createRSRowMapper(this.rowSet);
                } else {
                    rowMapper = (IRowMapper<T>) new ObjectArrayRowMapper(this.rowSet);
                }
                isOwnerMapper = true;
            }
        } catch (Exception ex) {
            throw new DataSetException(ex);
        }
    }

    /**
     * SQL errors are printed and ignored, so cleanup continues and both fields are nulled either
     * way.
     */
    private void doClose() {
        if (this.rowSet != null) {
            try {
                rowSet.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            this.rowSet = null;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            statement = null;
        }
        if (isOwnerMapper) rowMapper = null;
    }

    @Override
    public boolean isEOF() {
        // True before the first query, after a query with no rows, and once the last row has been
        // consumed.
        return rowSet == null;
    }

    /**
     * Collects at most nRowCount rows into a list; a negative count reads all remaining rows, and
     * zero gives an empty list.
     */
    @Override
    public List<T> getNextPage(int nRowCount) {
        try {
            if (isEOF()) return Collections.emptyList();
            return U.toList(U.iterable(new RSIterator(nRowCount)));
        } catch (Exception e) {
            throw new RuntimeException("[Inv-Common] - Error on create pageIterator", e);
        }
    }

    @Override
    public Iterator<T> getNextDataPart(int nRowCount) {
        // Lazy form of getNextPage: rows are read only as the caller iterates, with the same count
        // rules.
        if (isEOF()) return Collections.emptyIterator();
        return new RSIterator(nRowCount);
    }

    @Override
    public void close() throws DataSetException {
        doClose();
    }

    /**
     * Monitor shared by all iterators of this reader, so their hasNext and next calls do not
     * interleave on the cursor.
     */
    private final Object lock = new Object();

    private class RSIterator implements Iterator<T> {
        /**
         * Rows still allowed; a negative start means no limit, because it is only ever decremented
         * and never reaches zero.
         */
        private int nCounter = -1;

        public RSIterator(int nRowCount) {
            nCounter = nRowCount;
        }

        @Override
        public boolean hasNext() {
            synchronized (lock) {
                try {
                    // Iteration stops at end of data, when the quota reaches zero, or when the
                    // result set is closed; an SQLException ends iteration instead of propagating.
                    return !isEOF() && (nCounter < 0 || nCounter > 0) && !rowSet.isClosed();
                } catch (SQLException ex) {
                    return false;
                }
            }
        }

        @Override
        public T next() {
            synchronized (lock) {
                try {
                    T row;
                    // Maps the row that is already current, then advances; rowCounter keeps
                    // counting across all pages of one query.
                    row = rowMapper.mapRow(rowSet, rowCounter++);
                    // With marking on, each row must implement IMarkable and the query must return
                    // a MARK column, such as EntitySelectBuilder emits.
                    if (enableMark) {
                        ((IMarkable) row).setMark(rowSet.getBoolean("MARK"));
                    }
                    // Reaching the end releases the statement right away, so the next hasNext sees
                    // EOF even if the caller stops iterating.
                    if (!rowSet.next()) doClose();
                    --nCounter;
                    return row;
                } catch (SQLException ex) {
                    throw new RuntimeException("[Inv-Common] - Error on read Row from resultSet", ex);
                }
            }
        }
    }
}
