package stubs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the Oracle database: creates the H2 (MODE=Oracle) stand-in once, on the first
 * connection: the schema script of the program, the stand-in routines and the sample rows.
 */
public class StubDb {

    public static synchronized void init(Connection c) throws SQLException {
        try (Statement st = c.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'XXI_LOGON'")) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    return;
                }
            }
            st.execute("RUNSCRIPT FROM 'classpath:db/xxi-schema.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:xxi-stubs.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:xxi-sample.sql'");
        }
    }

}
