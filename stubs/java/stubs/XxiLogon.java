package stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the Oracle package XXI_LOGON (H2 schema XXI_LOGON): reads the real database account
 * of an application user from the stand-in table XXI_LOGON.ACCOUNT.
 */
public class XxiLogon {

    /**
     * XXI_LOGON.Get_Account(login): "login/password" of the real account, null if there is none.
     */
    public static String getAccount(Connection c, String login) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT REAL_LOGIN || '/' || REAL_PASSWORD FROM XXI_LOGON.ACCOUNT WHERE CUSRLOGNAME = UPPER(?)")) {
            ps.setString(1, login);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

}
