/*
 * Static helpers that record, clear, count and filter by row marks held in the database under a
 * marker ID, all using the connection from the TaskContext. A caller gets a marker ID from
 * createMarkerID and passes it to the other methods. Rows are then marked one at a time with
 * markRow, in batches with markAll, or by caller-supplied SQL with markAllRow, and cleared with
 * the unMarkAllRow overloads. The descriptor's mark mode chooses the procedure, view and key
 * columns. Each method that takes a descriptor does nothing, or returns null or zero, when the
 * mode is NONE. The bulk methods commit on success and roll back on failure, while markRow leaves
 * the transaction open.
 */
package ru.dorrara.dataset.impl;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.NamedNativeQuery;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.dataset.mark.MarkDescriptor;
import ru.dorrara.dataset.mark.MarkModeEnum;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.DBUniqueResult;
import ru.dorrara.db.JInvDbException;
import ru.dorrara.db.StoredProc;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.U;

public class XXIDsMarkerDao {

    /**
     * The annotated query selects a single mrk_id value, which createMarkerID returns as the
     * marker ID used by every other method here.
     */
    @NamedNativeQuery(name = "", query = "select JF_PKG_UTIL.MRK_GetNextMarkerID() mrk_id from dual")
    private static class PGetMarkerID extends DBUniqueResult<Long> {}

    public static Long createMarkerID(TaskContext tc) {

        return (new PGetMarkerID()).execute(tc.getConnection(), true);
    }

    /**
     * Returns without touching the database if the marker ID, row or descriptor is null. Unlike
     * the bulk methods it does not commit, so the caller's transaction decides when the mark
     * becomes permanent.
     */
    public static <T> void markRow(TaskContext tc, Long markerID, MarkDescriptor markDescriptor, IMarkable row, boolean mark) {
        if (U.containsNull(markerID, row, markDescriptor) || markDescriptor.getMarkMode() == MarkModeEnum.NONE) {
            return;
        }

        String callSql = null;
        switch (markDescriptor.getMarkMode()) {
            case MRK:
                // The flag picks insert or delete. MRK and MRK_U procedures take two arguments,
                // while MRK_ID and MRK_ID2 take three because they key rows by a pair of IDs.
                callSql = mark ? "{ call JF_PKG_UTIL.MRK_Insert( ?, ? ) }" : "{ call UTIL.MRK_Delete( ?, ? ) }";
                break;
            case MRK_ID:
            case MRK_ID2:
                callSql = mark ? "{ call JF_PKG_UTIL.MRK_Insert2( ?, ?, ? ) }" : "{ call UTIL.MRK_Delete2( ?, ?, ? ) }";
                break;
            case MRK_U:
                callSql = mark ? "{ call JF_PKG_UTIL.MRK_Insert3( ?, ? ) }" : "{ call UTIL.MRK_Delete3( ?, ? ) }";
                break;
        }


        try (CallableStatement storedProc = tc.getConnection().prepareCall(callSql)) {
            int i = 1;
            // The row keys are bound first and the marker ID always goes last. For example, MRK_ID
            // binds 1 = MarkID1, 2 = MarkID2 and 3 = marker ID, while MRK binds 1 = MarkID1 and 2
            // = marker ID.
            switch (markDescriptor.getMarkMode()) {
                case MRK:
                case MRK_U:
                    storedProc.setObject(i++, row.getMarkID1());
                    break;
                case MRK_ID:
                case MRK_ID2:
                    storedProc.setObject(i++, row.getMarkID1());
                    storedProc.setObject(i++, row.getMarkID2());
                    break;
            }
            storedProc.setLong(i, markerID);
            storedProc.execute();

        } catch (Throwable th) {
            // The error carries the call text and both row IDs, including MarkID2 in modes that do
            // not bind it.
            throw new JInvDbException("[Inv-Common] - markRow", th, callSql, Arrays.asList(row.getMarkID1(), row.getMarkID2(), markerID));
        }
    }

    /**
     * Unless savePrevMarkedRows is set, existing marks are cleared first by unMarkAllRow, which
     * commits on its own. A later failure of the marking SQL therefore rolls back only the
     * marking, not the clearing.
     */
    public static void markAllRow(TaskContext tc, Long markerID, MarkDescriptor markDescriptor,
            String strSQLForMark, IParameters callbackParameters, boolean savePrevMarkedRows)
            throws DataSetException {
        if (U.containsNull(markerID, markDescriptor, strSQLForMark) || markDescriptor.getMarkMode() == MarkModeEnum.NONE) {
            return;
        }

        try {
            if (!savePrevMarkedRows) {
                unMarkAllRow(tc, markerID, markDescriptor);
            }

            List<Object> parameters = new ArrayList<>();
            SQLParser sqlParser = new SQLParser(strSQLForMark);
            // prepareActualSql fills the parameters list from callbackParameters, and the list is
            // then bound in order starting at index 1.
            String sql = sqlParser.prepareActualSql(callbackParameters, parameters);

            try (CallableStatement stMark = tc.getConnection().prepareCall(sql)) {
                int i = 1;
                for (Object par : parameters) {
                    stMark.setObject(i++, Jt2St.convert(par));
                }
                stMark.execute();
                tc.getConnection().commit();

            } catch (Throwable th) {
                // A failing rollback is ignored so that the original error is the one reported.
                try {
                    tc.getConnection().rollback();
                } catch (SQLException ignore) { }
                throw new JInvDbException(th, strSQLForMark, parameters);
            }

        } catch (Throwable th) {
            // This also wraps the JInvDbException thrown by the inner catch, so callers always see
            // a DataSetException.
            throw new DataSetException("[Inv-Common] - markAllRow", th);
        }
    }

    /**
     * Works like markAllRow, but takes no marker ID and does no prior clearing. The supplied SQL
     * decides which marks go.
     */
    public static void unMarkAllRow(TaskContext tc, MarkDescriptor markDescriptor, String strSQLForUnMark,
            IParameters callbackParameters)
            throws DataSetException {
        if (U.containsNull(markDescriptor, strSQLForUnMark) || markDescriptor.getMarkMode() == MarkModeEnum.NONE) {
            return;
        }

        try {
            List<Object> parameters = new ArrayList<>();
            SQLParser sqlParser = new SQLParser(strSQLForUnMark);
            String sql = sqlParser.prepareActualSql(callbackParameters, parameters);

            try (CallableStatement stMark = tc.getConnection().prepareCall(sql)) {
                int i = 1;
                for (Object par : parameters) {
                    stMark.setObject(i++, Jt2St.convert(par));
                }
                stMark.execute();
                tc.getConnection().commit();

            } catch (Throwable th) {
                try {
                    tc.getConnection().rollback();
                } catch (SQLException ignore) { }
                throw new JInvDbException(th, strSQLForUnMark, parameters);
            }

        } catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - unMarkAllRow", th);
        }

    }

    /**
     * Removes every mark stored for this marker ID and mode in one procedure call. The mode is
     * passed as its integer code, and the call commits.
     */
    public static void unMarkAllRow(TaskContext tc, Long markerID, MarkDescriptor markDescriptor) {
        if (U.containsNull(markerID, markDescriptor) || markDescriptor.getMarkMode() == MarkModeEnum.NONE) {
            return;
        }

        final String callSql = "{ call JF_PKG_util.MRK_DeleteAll( ?, ? ) }";


        try (CallableStatement storedProc = tc.getConnection().prepareCall(callSql)) {
            storedProc.setLong(1, markerID);
            storedProc.setInt(2, markDescriptor.getMarkMode().toInt());
            storedProc.execute();
            tc.getConnection().commit();

        } catch (Throwable th) {
            try {
                tc.getConnection().rollback();
            } catch (SQLException ignore) { }
            throw new JInvDbException("[Inv-Common] - unMarkAllRow", th, callSql, Arrays.asList(markerID, markDescriptor.getMarkMode().toInt()));
        }
    }

    /**
     * Сделать отметку с учетом старых отметок
     */
    public static void markAll(TaskContext tc, Long markerID, MarkDescriptor markDescriptor, Iterable idList) {
        // A null idList is treated like a missing marker or descriptor and ends the call quietly.
        if (U.containsNull(markerID, markDescriptor) || markDescriptor.getMarkMode() == MarkModeEnum.NONE || idList == null) {
            return;
        }
        // MRK_ID2 has no case here, so sqlInsert stays null and the method returns without marking
        // anything.
        String sqlInsert = null;
        switch (markDescriptor.getMarkMode()) {
            case MRK:
                // The not-exists guard skips IDs already marked under this marker. Repeated IDs in
                // idList, or marks left from earlier calls, therefore add no duplicate rows.
                sqlInsert = "insert into v_jf_mrk( imrkmarkerid, RMRKROWID ) "
                        + "select ?, ? from dual where not exists ( select null from v_jf_mrk a where a.imrkmarkerid = ? and a.RMRKROWID = ?)";
                break;
            case MRK_ID:
                sqlInsert = "insert into v_jf_mrk_id( Idmarker, IDROW ) "
                        + "select ? ,? from dual where not exists ( select null from v_jf_mrk_id a where a.Idmarker = ? and a.IDROW = ?)";
                break;
            case MRK_U:
                sqlInsert = "insert into v_jf_mrk_u( Idmarker, UROW ) "
                        + "select ? ,? from dual where not exists ( select null from v_jf_mrk_u a where a.Idmarker = ? and a.UROW = ?)";
                break;

        }
        if (sqlInsert == null) {
            return;
        }

        try {
            try (PreparedStatement ps = tc.getConnection().prepareStatement(sqlInsert)) {
                int counter = 0;
                for (Object id : idList) {
                    // The marker and the ID are each bound twice: once as the inserted values and
                    // once for the existence check.
                    ps.setLong(1, markerID);
                    ps.setObject(2, id);
                    ps.setLong(3, markerID);
                    ps.setObject(4, id);
                    ps.addBatch();
                    // Because of the post-increment, the flush happens when the 51st row is added,
                    // with the counter reading 50. Batches therefore hold 51 rows, and the counter
                    // restarts at 0.
                    if (counter++ >= 50) {
                        ps.executeBatch();
                        counter = 0;
                    }
                }
                // The counter equals the number of rows still pending. For example, 60 IDs give
                // one batch of 51, then the counter ends at 9 and those 9 rows are flushed here. A
                // total that is an exact multiple of 51 leaves 0, so no empty batch runs.
                if (counter > 0) {
                    ps.executeBatch();
                }
                tc.getConnection().commit();
            }
        } catch (SQLException ex) {
            try {
                tc.getConnection().rollback();
            } catch (SQLException ignore) { }
            throw new JInvDbException(ex, sqlInsert);
        }
    }

    /**
     * The marker ID and descriptor are not null-checked here. The procedure is called with the
     * marker and mode before a predicate over V_JF_MRK_TMP is built for use in a filter.
     */
    public static String saveMarkToFilter(TaskContext tc, Long markerID, MarkDescriptor markDescriptor) {
        if (markDescriptor.getMarkMode() == MarkModeEnum.NONE) {
            return null;
        }

        String sp_name = "JF_PKG_util.FF_SaveMarkToFilter";
        try {
            StoredProc sp = new StoredProc(sp_name);
            sp.registerReturnParameter(Types.INTEGER);
            sp.addParameter(markerID);
            sp.addParameter(markDescriptor.getMarkMode().toInt());
            sp.execute(tc.getConnection());

            StringBuilder sbSQL = new StringBuilder("(");
            switch (markDescriptor.getMarkMode()) {
                case MRK:
                    // Needs at least one key column, and MRK_ID2 needs two. For example, MRK with
                    // key column ID and marker 7 yields "(ID in ( select rMrkRowID  FROM
                    // V_JF_MRK_TMP WHERE iMrkMarkerID = 7))".
                    sbSQL.append(markDescriptor.getMarkKeyColumns()[0]).append(" in ( select rMrkRowID ");
                    break;
                case MRK_ID:
                    sbSQL.append(markDescriptor.getMarkKeyColumns()[0]).append(" in ( select IDMrkRow ");
                    break;
                case MRK_ID2:
                    sbSQL.append('(').append(markDescriptor.getMarkKeyColumns()[0]).append(',').append(markDescriptor.getMarkKeyColumns()[1]).append(')').append(" in ( select IDMrkRow, IDAMrkRow ");
                    break;
                case MRK_U:
                    sbSQL.append(markDescriptor.getMarkKeyColumns()[0]).append(" in ( select UMrkRow ");
                    break;
            }
            // The marker ID is written into the text as a literal rather than bound, and both the
            // subquery and the outer group are closed here.
            sbSQL.append(" FROM V_JF_MRK_TMP WHERE iMrkMarkerID = ").append(markerID).append("))");

            return sbSQL.toString();

        } catch (Throwable ex) {
            throw new JInvDbException(ex);
        }

    }

    /**
     * Returns 0 when the marker ID or descriptor is null or the mode is NONE. Otherwise the
     * function result is registered as an INTEGER at index 1 and read back as a long.
     */
    public static <T> long getTotalMarkRowCount(TaskContext tc, Long markerID, MarkDescriptor markDescriptor) {
        if (U.containsNull(markerID, markDescriptor) || markDescriptor.getMarkMode() == MarkModeEnum.NONE) {
            return 0L;
        }

        final String callSql = "{?= call JF_PKG_util.MRK_Count( ?, ? )}";


        try (CallableStatement storedProc = tc.getConnection().prepareCall(callSql)) {
            storedProc.registerOutParameter(1, Types.INTEGER);
            storedProc.setLong(2, markerID);
            storedProc.setInt(3, markDescriptor.getMarkMode().toInt());
            storedProc.execute();
            return storedProc.getLong(1);

        } catch (Throwable th) {
            throw new JInvDbException("[Inv-Common] - getTotalMarkRowCount", th, callSql, Arrays.asList(markerID, markDescriptor.getMarkMode().toInt()));
        }
    }
}
