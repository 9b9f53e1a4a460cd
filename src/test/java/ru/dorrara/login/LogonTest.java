/*
 * Covers logging on through the StandIn helpers and through Logon.login's command-line user ID. A
 * user ID is a kind letter followed by the Base64 of "login/password@url", as the refused cases
 * show by removing each part in turn. Pseudo logon through DataSourceCfgBuilder maps a named user
 * and password to the real account and keeps the given password as the pseudo password. A separate
 * in-memory database checks that a fresh database refuses a wrong first logon.
 */
package ru.dorrara.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import ru.dorrara.StandIn;
import ru.dorrara.db.session.DataSourceCfg;
import ru.dorrara.db.session.DataSourceCfgBuilder;
import ru.dorrara.tc.TaskContext;

class LogonTest {

    @Test
    void logsInAndTaskContextGetsAWorkingConnection() throws Exception {
        StandIn.login();
        Connection c = new TaskContext().getConnection();
        // The TaskContext connection comes with auto-commit turned off.
        assertFalse(c.getAutoCommit());
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select 1 from dual")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void badCommandLinesAreRefused() {
        // Only a TNS folder and no user ID.
        assertThrows(IllegalArgumentException.class, () -> Logon.login(new String[]{"--tns_admin=stubs/tns"}));
        // A valid ID with its kind letter replaced by X.
        assertThrows(IllegalArgumentException.class, () -> Logon.login(StandIn.args("X" + StandIn.userId('F', "SA", "pw").substring(1))));
        // The body after the kind letter is not valid Base64.
        assertThrows(IllegalArgumentException.class, () -> Logon.login(StandIn.args("F!!!!")));
        String noSlash = "F" + Base64.getEncoder().encodeToString("SApw@jdbc:h2:mem:x".getBytes());
        assertThrows(IllegalArgumentException.class, () -> Logon.login(StandIn.args(noSlash)));
        String noAt = "F" + Base64.getEncoder().encodeToString("SA/pw".getBytes());
        assertThrows(IllegalArgumentException.class, () -> Logon.login(StandIn.args(noAt)));
    }

    @Test
    void theFirstLogInOfAFreshDatabaseIsRefusedAsALaterOne() throws Exception {
        // A separately named in-memory database, so this test meets it fresh.
        String url = StandIn.URL.replace("mem:xxi;", "mem:xxi_first;");
        DataSourceCfgBuilder wrong = new DataSourceCfgBuilder("test").login("IVANOV").password("wrong").dbUrl(url).pseudo(true);
        // A wrong password is refused on the very first logon.
        assertThrows(SQLException.class, wrong::build);
        assertThrows(SQLException.class, () -> new DataSourceCfgBuilder("test").login("BOB").password("x").dbUrl(url).pseudo(true).build());
        // The right password for IVANOV yields a configuration that reports the real login SA.
        assertEquals("SA", new DataSourceCfgBuilder("test").login("IVANOV").password("secret").dbUrl(url).pseudo(true).build().getLogin());
        // A wrong password is still refused after a successful logon.
        assertThrows(SQLException.class, wrong::build);
    }

    @Test
    void pseudoLogonGivesTheRealAccountAndRefusesAWrongPassword() throws Exception {
        StandIn.login();
        // A 'T' kind ID with the right password logs on without an exception.
        Logon.login(StandIn.args(StandIn.userId('T', "IVANOV", "secret")));

        DataSourceCfg cfg = new DataSourceCfgBuilder("test").login("IVANOV").password("secret").dbUrl(StandIn.URL).pseudo(true).build();
        assertEquals("SA", cfg.getLogin());
        assertEquals("pw", cfg.getPassword());
        assertEquals("secret", cfg.getPseudoPassword());

        // The same ID with a wrong password fails with a RuntimeException.
        assertThrows(RuntimeException.class, () -> Logon.login(StandIn.args(StandIn.userId('T', "IVANOV", "wrong"))));
    }

}
