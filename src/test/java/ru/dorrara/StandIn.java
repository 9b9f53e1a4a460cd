package ru.dorrara;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ru.dorrara.login.Logon;

/**
 * The H2 (MODE=Oracle) stand-in database of the tests, logged into once through Logon.
 */
public final class StandIn {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database for the life of the JVM. INIT runs the script
     * each time a connection opens.
     */
    public static final String URL = "jdbc:h2:mem:xxi;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:xxi-init.sql'";

    private static boolean loggedIn;

    private StandIn() {
    }

    /**
     * The value of --ru.dorrara.userid: mode letter and Base64 of "login/password@url".
     */
    public static String userId(char mode, String login, String password) {
        // The mode letter comes first, outside the Base64 text.
        return mode + Base64.getEncoder().encodeToString((login + "/" + password + "@" + URL).getBytes(StandardCharsets.UTF_8));
    }

    public static String[] args(String userId) {
        return new String[]{"--ru.dorrara.userid=" + userId, "--tns_admin=stubs/tns"};
    }

    /**
     * Logs in as SA once per JVM (SessionEnvironment keeps the first log-in).
     */
    public static synchronized void login() {
        // The flag is set only after Logon.login returns, so a failed log-in is tried again on the
        // next call.
        if (!loggedIn) {
            Logon.login(args(userId('F', "SA", "pw")));
            loggedIn = true;
        }
    }

}
