/*
 * Checks how the session layer opens JDBC connections, in three groups. First, ConnectionProvider
 * built from a DataSourceCfg: the postgres vendor property, the middle-tier driver URL, each
 * ConnectionStringFormatEnum form, and applying a changed password afterwards. Then the lifecycles
 * of SingleDataSource and PooledDataSource, watched through a listener that records every
 * connection they create. Most tests call StandIn.login() first and connect to StandIn.URL as SA.
 */
package ru.dorrara.db.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

import ru.dorrara.StandIn;
import ru.dorrara.db.session.pool.PooledDataSource;
import ru.dorrara.utils.ConnectionStringFormatEnum;

class DataSourcesTest {

    /**
     * Asks the server, through JDBC metadata, which account the session belongs to, so assertions
     * prove who actually logged in.
     */
    private static String user(Connection c) throws SQLException {
        return c.getMetaData().getUserName();
    }

    /**
     * afterCreateConnection appends each new connection to created, so created.size() counts
     * physical opens; close notifications are ignored.
     */
    private static IDataSourceListener counting(List<Connection> created) {
        return new IDataSourceListener() {
            public void afterCreateConnection(Connection session) {
                created.add(session);
            }

            public void beforeCloseConnection(Connection session) {
            }
        };
    }

    /**
     * Runs only when PG_URL is non-empty; PG_USER and PG_PASSWORD must then be set as well, since
     * toUpperCase on a null getenv result throws NullPointerException.
     */
    @Test
    @EnabledIfEnvironmentVariable(named = "PG_URL", matches = ".+")
    void postgresBranchConnectsWithTheLowerCasedLogin() throws Exception {
        // The login is passed upper-cased, but the assertion expects the lower-cased name: with
        // user "app" the config gets "APP" and the server must report "app".
        DataSourceCfg cfg = new DataSourceCfgBuilder("test").login(System.getenv("PG_USER").toUpperCase())
                .password(System.getenv("PG_PASSWORD")).dbUrl(System.getenv("PG_URL"))
                .property("ru.dorrara.vendor_db", "postgres").build();
        try (Connection c = new ConnectionProvider(cfg).getConnection()) {
            assertEquals(System.getenv("PG_USER").toLowerCase(), user(c));
        }
    }

    @Test
    void middleTierBranchHandsOnToTheNamedDatabase() throws Exception {
        StandIn.login();
        DataSourceCfg cfg = new DataSourceCfgBuilder("test").login("SA").password("pw").dbUrl(StandIn.URL)
                .middleDrvServer("http://localhost:8080/iwebjdbc/rdrv").pseudo(false).build();
        // The connect URL is "jdbc:invo:" + middle driver server + "@" + dbUrl.
        assertEquals("jdbc:invo:http://localhost:8080/iwebjdbc/rdrv@" + StandIn.URL, cfg.getConnectUrl());
        try (Connection c = new ConnectionProvider(cfg).getConnection()) {
            assertEquals("SA", user(c));
        }
    }

    @Test
    void connectionStringsAndAppliedPassword() throws Exception {
        StandIn.login();
        // The SA connection from SessionEnvironment creates the account that the provider below
        // logs in with.
        try (Connection sa = SessionEnvironment.getInstance().getConnectionProvider().getConnection(); Statement st = sa.createStatement()) {
            st.execute("CREATE USER IF NOT EXISTS APPLY_TEST PASSWORD 'old' ADMIN");
        }
        ConnectionProvider cp = new ConnectionProvider(new DataSourceCfgBuilder("test").login("APPLY_TEST").password("old")
                .dbUrl(StandIn.URL).pseudo(false).build());
        // SQL_PLUS is the only form that carries the password; SQL_INFO and SQL_SIMPLE keep
        // login@url, and SQL_DB_ALIS keeps only the URL.
        assertEquals("APPLY_TEST/old@" + StandIn.URL, cp.getConnectionString(ConnectionStringFormatEnum.SQL_PLUS));
        assertEquals("APPLY_TEST@" + StandIn.URL, cp.getConnectionString(ConnectionStringFormatEnum.SQL_INFO));
        assertEquals("APPLY_TEST@" + StandIn.URL, cp.getConnectionString(ConnectionStringFormatEnum.SQL_SIMPLE));
        assertEquals(StandIn.URL, cp.getConnectionString(ConnectionStringFormatEnum.SQL_DB_ALIS));

        try (Connection c = cp.getConnection(); Statement st = c.createStatement()) {
            st.execute("ALTER USER APPLY_TEST SET PASSWORD 'new'");
        }
        // The provider still holds 'old', so after the server-side change a new connection is
        // refused until applyDataSourceCfg replaces the "password" key.
        assertThrows(SQLException.class, cp::getConnection);
        cp.applyDataSourceCfg(Map.of("password", "new"));
        try (Connection c = cp.getConnection()) {
            assertEquals("APPLY_TEST", user(c));
        }
    }

    @Test
    void singleDataSourceSharesOneConnectionAndReopensAfterIdle() throws Exception {
        StandIn.login();
        List<Connection> created = new ArrayList<>();
        try (SingleDataSource ds = new SingleDataSource(counting(created))) {
            Connection c1 = ds.getConnection();
            Connection c2 = ds.getConnection();
            // Both callers get the very same connection object.
            assertSame(c1, c2);
            c1.close();
            // The 4.5 s wait passes while c2 still holds the connection, so closing c1 alone must
            // not close the shared session.
            Thread.sleep(4500);
            // Still held by the second caller
            assertEquals("SA", user(c2));
            c2.close();
            Thread.sleep(4500);
            // After the last holder closes and the idle wait passes, the physical connection is
            // closed; the next getConnection opens a second one, making two creations.
            assertTrue(created.get(0).isClosed());
            assertEquals("SA", user(ds.getConnection()));
            assertEquals(2, created.size());
        }
    }

    @Test
    void poolHandsBackAndReusesAConnection() throws Exception {
        StandIn.login();
        List<Connection> created = new ArrayList<>();
        try (PooledDataSource ds = new PooledDataSource(counting(created))) {
            Connection c1 = ds.getConnection();
            Connection c2 = ds.getConnection();
            // The pool gives concurrent callers distinct connections.
            assertNotSame(c1, c2);
            c1.close();
            // close() returns c1 to the pool and makes this handle unusable, so createStatement
            // throws.
            assertThrows(SQLException.class, c1::createStatement);
            Connection c3 = ds.getConnection();
            assertEquals("SA", user(c3));
            // c3 reuses the returned connection, so only two physical connections were ever
            // created.
            assertEquals(2, created.size());
        }
    }

}
