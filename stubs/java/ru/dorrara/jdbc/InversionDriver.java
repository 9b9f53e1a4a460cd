package ru.dorrara.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the middle-tier (3-level) JDBC driver: accepts "jdbc:invo:&lt;server&gt;@&lt;db&gt;" and hands
 * the connection on to the database that &lt;db&gt; names (a JDBC URL), with the same properties. The
 * middle-tier server itself is not contacted.
 */
public class InversionDriver implements Driver {

    private static final String PREFIX = "jdbc:invo:";

    static {
        try {
            DriverManager.registerDriver(new InversionDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        int atIndex = url.indexOf('@');
        if (atIndex < 0) {
            throw new SQLException("[Inv-Common] - Bad middle-tier URL '" + url + "': no '@<db>'");
        }
        return DriverManager.getConnection(url.substring(atIndex + 1), info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

}
