/*
 * Runs the JDBC work behind the branch dialog: it reads the user's current branch, lists top-level
 * entries and sub-branches as PBranch rows, and switches the session branch through a PL/SQL
 * block. Each method returns null without touching the database when given a null connection.
 * Statements and result sets are closed by try-with-resources.
 */
package ru.dorrara.fx.form.dialogbranch;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;

public class DialogBranchDAO {

    /**
     * Reads only the first usr row for the login; returns null when the user name is empty or no
     * row exists.
     */
    public static Pair<String, Long> getBranchToUser(Connection con, String user) throws SQLException {

        if (con == null || !S.isNotNullOrEmpty(user)) {
            return null;
        }

        final String strSQL = "SELECT IDSMR,IUSRBRANCH FROM usr WHERE cusrlogname = ? ";

        try (PreparedStatement ps = con.prepareStatement(strSQL)) {
            ps.setString(1, user);
            try (ResultSet rs = ps.executeQuery()) {

                //если по какимл-то причинам пользователя в основном справочнике нет, то ничего не делаем
                while (rs.next()) {
                    String idsmr = rs.getString("IDSMR");
                    // Read as Object so that SQL NULL stays null rather than becoming 0, as
                    // getLong would give; any numeric type is narrowed to long.
                    Object usrBranch = rs.getObject("IUSRBRANCH");
                    Long iUsrBranch = null;
                    if (usrBranch != null) {
                        iUsrBranch = ((Number) usrBranch).longValue();
                    }
                    return new Pair<>(idsmr, iUsrBranch);
                }
            }
        }

        return null;

    }

    /**
     * set branch
     *
     * @param con
     * @param idBranch
     * @throws SQLException
     *
     */
    public static String setBranch(Connection con, String idBranch) throws SQLException {
        if (con == null) {
            return null;
        }

        // The block passes the identifier to XXI.XXI_LOGON.SetFilial, which fills a message.
        // Parameter 2 returns that message cut to 2000 characters, and parameter 3 returns 1 when
        // the function returned true, otherwise 0.
        final String strSQL
                = "DECLARE \n "
                + "idsmr VARCHAR2(100);\n "
                + "l_message VARCHAR2(2000);  \n "
                + "l_result NUMBER:=0;\n"
                + "BEGIN\n"
                + "    idsmr := ?;\n"
                + "    IF XXI.XXI_LOGON.SetFilial(idsmr,l_message) THEN\n"
                + "      BEGIN\n"
                + "        l_result:=1;\n"
                + "      END;\n"
                + "    END IF;                 \n"
                + "   ? := substr(l_message,0,2000); \n"
                + "   ? := l_result;              \n"
                + "END;";

        try (CallableStatement st = (con.prepareCall(strSQL))) {
            st.setString(1, idBranch);

            st.registerOutParameter(2, Types.VARCHAR);
            st.registerOutParameter(3, Types.INTEGER);
            st.execute();
            Integer res = st.getInt(3);
            // Success yields null; otherwise the routine's message is returned, and it may itself
            // be null.
            if (res == 1) {
                return null;
            } else {
                return st.getString(2);
            }
        } catch (SQLException ex) {
            // Rolls back the connection's open work, then rethrows the original exception to the
            // caller.
            con.rollback();
            throw ex;
        }

    }

    public static List<PBranch> getBranch(Connection con, boolean includeClosed) throws SQLException {

        if (con == null) {
            return null;
        }

        // Unites level-1 rows from smr_mf with level-2 rows from otd_mf, leaving OTD_ID null on
        // level 1. Binding 1 makes the filter true for every row, and 0 keeps only rows with a
        // null close date. Ordering by smr_id then lev puts each level-1 row before its
        // sub-branches, which the controller's grouping depends on.
        final String sqlStr = "select a.LEV,a.CSMRNAME,a.SMR_ID,a.OTD_ID from (\n"
                + "select 1 as lev, csmrname, idsmr as smr_id, dsmrclose as closed, NULL AS otd_id from smr_mf \n"
                + "union all \n"
                + "select 2 as lev, NVL (cotdname, iOtdNum || '-???') AS csmrname, idsmr AS smr_id, dotdclose as closed, iotdnum AS otd_id from otd_mf \n"
                + " ) a\n"
                + "where (a.closed is null or 1 = ?)\n"
                + "order by smr_id , lev, otd_id , csmrname";

        List<PBranch> list = new LinkedList<>();

        try (PreparedStatement pstmt = con.prepareStatement(sqlStr)) {
            pstmt.setInt(1, (includeClosed ? 1 : 0));

            try (ResultSet rs = pstmt.executeQuery()) {

                while (rs.next()) {
                    PBranch pojo = new PBranch();

                    pojo.setLEV(rs.getLong(1));
                    pojo.setCSMRNAME(rs.getString(2));
                    pojo.setSMR_ID(rs.getString(3));

                    // SQL NULL leaves OTD_ID null, as it is on every level-1 row.
                    if (rs.getObject(4) != null) {
                        pojo.setOTD_ID(((Number) rs.getObject(4)).longValue());
                    }
                    list.add(pojo);
                }
            }
        }
        return list;

    }

}
