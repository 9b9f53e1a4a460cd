package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HexFormat;

import org.h2.tools.SimpleResultSet;

/**
 * Stand-in for the Oracle function XXI_CheckSum and the package XXI_USER (H2 schema XXI_USER):
 * passwords of the database users kept in the stand-in table XXI_USER.PSWD (CON_TYPE 'F' - the
 * XXI_CheckSum hash, 'T' - plain text); a new password is also set on the H2 user itself. The
 * last refusal message of the session is kept in the session variable @XXI_USER_ERRMSG.
 */
public class XxiUser {

    /**
     * XXI_CheckSum(value): SHA-256 of the value, hex upper case.
     */
    public static String checkSum(String value) throws NoSuchAlgorithmException {
        if (value == null) {
            return null;
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().withUpperCase().formatHex(hash);
    }

    /**
     * XXI_USER.ChPswd_Init(return# OUT, CLI_OLD_PSWD IN, DO_CHPSWD OUT, CON_TYPE OUT, SRV_OLD_PSWD OUT,
     * result_info OUT) for the session user: return# 0 and the user's row, or 1 and the reason in
     * result_info. The stand-in does not need the client's password.
     */
    public static ResultSet chPswdInit(Connection c, Integer ret, String cliOldPswd, Boolean doChPswd, String conType,
            String srvOldPswd, String resultInfo) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("RET", Types.INTEGER, 10, 0);
        rs.addColumn("CLI_OLD_PSWD", Types.VARCHAR, 100, 0);
        rs.addColumn("DO_CHPSWD", Types.BOOLEAN, 1, 0);
        rs.addColumn("CON_TYPE", Types.CHAR, 1, 0);
        rs.addColumn("SRV_OLD_PSWD", Types.VARCHAR, 100, 0);
        rs.addColumn("RESULT_INFO", Types.VARCHAR, 2000, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            return rs;
        }
        String user = c.getMetaData().getUserName();
        try (PreparedStatement ps = c.prepareStatement("SELECT DO_CHPSWD, CON_TYPE, PSWD FROM XXI_USER.PSWD WHERE CUSRLOGNAME = ?")) {
            ps.setString(1, user);
            try (ResultSet row = ps.executeQuery()) {
                if (row.next()) {
                    rs.addRow(0, cliOldPswd, row.getInt(1) == 1, row.getString(2), row.getString(3), null);
                } else {
                    rs.addRow(1, cliOldPswd, null, null, null, "Пользователь " + user + " не зарегистрирован");
                }
            }
        }
        return rs;
    }

    /**
     * XXI_USER.Set_Up_Password(return# OUT, Log_Name, Pwd): 0 - the password of the user is
     * changed (in XXI_USER.PSWD and on the H2 user), 1 - refused (no such user, or the new password
     * is the old one), the reason for Get_ErrorMessage.
     */
    public static Integer setUpPassword(Connection c, Integer ret, String logName, String pwd)
            throws SQLException, NoSuchAlgorithmException {
        String error = null;
        try (PreparedStatement ps = c.prepareStatement("SELECT CON_TYPE, PSWD FROM XXI_USER.PSWD WHERE CUSRLOGNAME = ?")) {
            ps.setString(1, logName);
            try (ResultSet row = ps.executeQuery()) {
                if (!row.next()) {
                    error = "Пользователь " + logName + " не зарегистрирован";
                } else {
                    String stored = "T".equals(row.getString(1)) ? pwd : checkSum(pwd);
                    if (stored.equals(row.getString(2))) {
                        error = "Новый пароль совпадает со старым";
                    } else {
                        try (PreparedStatement upd = c.prepareStatement("UPDATE XXI_USER.PSWD SET PSWD = ?, DO_CHPSWD = 0 WHERE CUSRLOGNAME = ?")) {
                            upd.setString(1, stored);
                            upd.setString(2, logName);
                            upd.executeUpdate();
                        }
                        try (PreparedStatement alter = c.prepareStatement("ALTER USER \"" + logName.replace("\"", "\"\"") + "\" SET PASSWORD ?")) {
                            alter.setString(1, pwd);
                            alter.execute();
                        }
                    }
                }
            }
        }
        try (PreparedStatement ps = c.prepareStatement("SET @XXI_USER_ERRMSG = ?")) {
            ps.setString(1, error);
            ps.execute();
        }
        return error == null ? 0 : 1;
    }

    /**
     * XXI_USER.Get_ErrorMessage: the reason of the last refusal in this session.
     */
    public static String getErrorMessage(Connection c) throws SQLException {
        try (ResultSet rs = c.createStatement().executeQuery("SELECT @XXI_USER_ERRMSG")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

}
