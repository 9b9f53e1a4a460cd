package stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the Oracle packages JF_PKG_UTIL and UTIL (row marks, marks saved as a filter, user
 * preferences, macros of filter parameters) and ACCESS_2 (id of the current user), H2 schemas of the
 * same names. Marks live in the tables V_JF_MRK* of the schema script, one per mark mode
 * (0 = ROWID, 1 = one number key, 2 = two number keys, 3 = string key); the other values in the
 * stand-in tables JF_PKG_UTIL.PREF, UTIL.MACRO and the user ids of table usr.
 */
public class JfPkgUtil {

    /** Per mode: mark table, marker column, key columns, key columns of V_JF_MRK_TMP. */
    private static final String[][] MODES = {
            {"V_JF_MRK", "IMRKMARKERID", "RMRKROWID", "RMRKROWID"},
            {"V_JF_MRK_ID", "IDMARKER", "IDROW", "IDMRKROW"},
            {"V_JF_MRK_ID2", "IDMARKER", "IDROW, IDAROW", "IDMRKROW, IDAMRKROW"},
            {"V_JF_MRK_U", "IDMARKER", "UROW", "UMRKROW"}};

    /** JF_PKG_UTIL.MRK_GetNextMarkerID: a new marker id. */
    public static Long nextMarkerId(Connection c) throws SQLException {
        return ((Number) value(c, "SELECT NEXT VALUE FOR JF_PKG_UTIL.S_MARKER FROM DUAL")).longValue();
    }

    /** JF_PKG_UTIL.MRK_Insert(rowid, marker). */
    public static void insert(Connection c, String rowId, Long marker) throws SQLException {
        mark(c, 0, true, marker, rowId);
    }

    /** JF_PKG_UTIL.MRK_Insert2(id, id2, marker): one key when id2 is null, else two. */
    public static void insert2(Connection c, Long id, Long id2, Long marker) throws SQLException {
        if (id2 == null) {
            mark(c, 1, true, marker, id);
        } else {
            mark(c, 2, true, marker, id, id2);
        }
    }

    /** JF_PKG_UTIL.MRK_Insert3(string key, marker). */
    public static void insert3(Connection c, String key, Long marker) throws SQLException {
        mark(c, 3, true, marker, key);
    }

    /** UTIL.MRK_Delete(rowid, marker). */
    public static void delete(Connection c, String rowId, Long marker) throws SQLException {
        mark(c, 0, false, marker, rowId);
    }

    /** UTIL.MRK_Delete2(id, id2, marker). */
    public static void delete2(Connection c, Long id, Long id2, Long marker) throws SQLException {
        if (id2 == null) {
            mark(c, 1, false, marker, id);
        } else {
            mark(c, 2, false, marker, id, id2);
        }
    }

    /** UTIL.MRK_Delete3(string key, marker). */
    public static void delete3(Connection c, String key, Long marker) throws SQLException {
        mark(c, 3, false, marker, key);
    }

    /** JF_PKG_UTIL.MRK_DeleteAll(marker, mode). */
    public static void deleteAll(Connection c, Long marker, Integer mode) throws SQLException {
        update(c, "DELETE FROM " + MODES[mode][0] + " WHERE " + MODES[mode][1] + " = ?", marker);
    }

    /** JF_PKG_UTIL.MRK_Count(marker, mode): number of marked rows. */
    public static Integer count(Connection c, Long marker, Integer mode) throws SQLException {
        String[] m = MODES[mode];
        return ((Number) value(c, "SELECT COUNT(*) FROM " + m[0] + " WHERE " + m[1] + " = ?", marker)).intValue();
    }

    /**
     * JF_PKG_UTIL.FF_SaveMarkToFilter(marker, mode): the marks of the marker replace its rows in
     * V_JF_MRK_TMP; returns their number.
     */
    public static Integer saveMarkToFilter(Connection c, Long marker, Integer mode) throws SQLException {
        String[] m = MODES[mode];
        update(c, "DELETE FROM V_JF_MRK_TMP WHERE IMRKMARKERID = ?", marker);
        return update(c, "INSERT INTO V_JF_MRK_TMP (IMRKMARKERID, " + m[3] + ") SELECT " + m[1] + ", " + m[2]
                + " FROM " + m[0] + " WHERE " + m[1] + " = ?", marker);
    }

    /** JF_PKG_UTIL.get_prefupper(name, default): the user preference in upper case. */
    public static String getPrefUpper(Connection c, String name, String dflt) throws SQLException {
        Object v = value(c, "SELECT UPPER(CVALUE) FROM JF_PKG_UTIL.PREF WHERE CNAME = UPPER(?)", name);
        return v == null ? dflt : v.toString();
    }

    /** UTIL.CallMacro(name, mode): the value of a macro, null for an unknown one. */
    public static String callMacro(Connection c, String name, Integer mode) throws SQLException {
        return (String) value(c, "SELECT CVALUE FROM UTIL.MACRO WHERE CNAME = UPPER(?)", name);
    }

    /** ACCESS_2.Get_Cur_User_ID(): the id of the connected user, null when unknown. */
    public static Long curUserId(Connection c) throws SQLException {
        Object v = value(c, "SELECT IUSRID FROM USR WHERE CUSRLOGNAME = CURRENT_USER");
        return v == null ? null : ((Number) v).longValue();
    }

    private static void mark(Connection c, int mode, boolean insert, Long marker, Object... keys) throws SQLException {
        String[] m = MODES[mode];
        String where = m[1] + " = ? AND (" + m[2] + ") = (" + (keys.length == 1 ? "?" : "?, ?") + ")";
        Object[] args = new Object[keys.length + 1];
        args[0] = marker;
        System.arraycopy(keys, 0, args, 1, keys.length);
        if (!insert) {
            update(c, "DELETE FROM " + m[0] + " WHERE " + where, args);
        } else if (((Number) value(c, "SELECT COUNT(*) FROM " + m[0] + " WHERE " + where, args)).intValue() == 0) {
            update(c, "INSERT INTO " + m[0] + " (" + m[1] + ", " + m[2] + ") VALUES (?, ?" + (keys.length == 1 ? ")" : ", ?)"), args);
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    private static Object value(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    private static int update(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

}
