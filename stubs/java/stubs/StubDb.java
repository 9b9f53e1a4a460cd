package stubs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;
import org.h2.security.SHA256;
import org.h2.util.StringUtils;

/**
 * Stand-in for the Oracle database: creates the H2 (MODE=Oracle) stand-in once, on the first
 * connection: the schema script of the program, the stand-in routines and the sample rows.
 */
public class StubDb {

    /**
     * The database users of xxi-sample.sql with their passwords.
     */
    private static final Map<String, String> SAMPLE_USERS = Map.of("SA", "pw", "IVANOV", "secret");

    public static synchronized void init(Connection c) throws SQLException {
        try (Statement st = c.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'XXI_LOGON'")) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    return;
                }
            }
            // H2 creates the database with the credentials of its first connection; unless they are
            // a sample user's, the database is dropped and the connection refused as a later one is.
            if (!isSampleUser(st, c.getMetaData().getUserName())) {
                st.execute("SHUTDOWN");
                throw new SQLException("Wrong user name or password", "28000", ErrorCode.WRONG_USER_OR_PASSWORD);
            }
            st.execute("RUNSCRIPT FROM 'classpath:db/xxi-schema.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:xxi-stubs.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:xxi-sample.sql'");
        }
    }

    /**
     * True when the user is a sample user and H2 keeps the hash of the sample password for it.
     */
    private static boolean isSampleUser(Statement st, String user) throws SQLException {
        String password = SAMPLE_USERS.get(user);
        if (password == null) {
            return false;
        }
        Pattern p = Pattern.compile("CREATE USER IF NOT EXISTS \"" + user + "\" SALT '(\\w+)' HASH '(\\w+)'");
        try (ResultSet rs = st.executeQuery("SCRIPT NODATA")) {
            while (rs.next()) {
                Matcher m = p.matcher(rs.getString(1));
                if (m.find()) {
                    byte[] hash = SHA256.getHashWithSalt(SHA256.getKeyPasswordHash(user, password.toCharArray()), StringUtils.convertHexToBytes(m.group(1)));
                    return Arrays.equals(hash, StringUtils.convertHexToBytes(m.group(2)));
                }
            }
        }
        return false;
    }

}
