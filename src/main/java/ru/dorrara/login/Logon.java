/*
 * Logs in to the database from the startup arguments. Arguments of the form --key=value become
 * named pairs, and every other argument becomes an unnamed token. The named ru.dorrara.userid
 * value is required: its first character picks pseudo mode (T/t) or a real connection (F/f), and
 * the rest is Base64 for login/password@url. The TNS admin system property is resolved before
 * SessionEnvironment is initialized. A connection is then opened and closed at once, so bad
 * credentials fail inside login.
 */
package ru.dorrara.login;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import ru.dorrara.db.session.DataSourceCfg;
import ru.dorrara.db.session.DataSourceCfgBuilder;
import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Производит вход в систему.
 */

public class Logon {

    /**
     * The named command-line key whose value carries the mode character and the Base64
     * credentials.
     */
    public static final String USER_ID = "ru.dorrara.userid";
    /**
     * The JVM system property that findAndSetTnsPath fills in only when it is unset.
     */
    public static final String ORACLE_TNS_ADMIN = "oracle.net.tns_admin";
    /**
     * The named command-line key checked first for the TNS directory.
     */
    public static final String TNS_ADMIN = "tns_admin";
    /**
     * The argument must start with "--", then hold at least one '=' followed by non-blank text.
     * Because find() does not anchor the end, "--a=b c" also matches. "--=x" matches with an empty
     * key.
     */
    private static final Pattern namedPattern = Pattern.compile("^--[\\S]*=[\\S]+");

    /**
     * Извлекает данные аутификации на базе данных из командной стпроки запуска.
     */
    private static class CLParameters {

        private final Map<String, String> named;
        private final Set<String> unnamed;

        /**
         * Null or empty args give empty immutable collections. Otherwise each collection is
         * created only when its first argument of that kind appears.
         */
        public CLParameters(String[] args) {
            if (args == null || args.length == 0) {
                named = Collections.emptyMap();
                unnamed = Collections.emptySet();
            } else {
                Map<String, String> named = null;
                Set<String> unnamed = null;
                for (String arg : args) {
                    if (namedPattern.matcher(arg).find()) {
                        if (named == null) {
                            named = new HashMap<>();
                        }
                        int index = arg.indexOf('=');
                        // The key runs from after "--" to the first '='. So "--a=b=c" stores key
                        // "a" with value "b=c". A repeated key keeps its last value.
                        named.put(arg.substring(2, index), arg.substring(index + 1));
                    } else {
                        if (unnamed == null) {
                            unnamed = new HashSet<>();
                        }
                        // Duplicates collapse and order is lost, so only a membership test is
                        // possible.
                        unnamed.add(arg);
                    }
                }
                this.named = U.nvl(named, Collections.emptyMap());
                this.unnamed = U.nvl(unnamed, Collections.emptySet());
            }
        }

        /**
         * Returns null when the key was not passed.
         */
        public String getNamed(String key) {
            return named.get(key);
        }

        public boolean hasUnNamed(String key) {
            return unnamed.contains(key);
        }
    }

    /**
     * Runs only when the system property is unset. It offers three candidates in order: the
     * tns_admin argument, the TNS_ADMIN environment variable, and the TNS_ADMIN user preference.
     * The property is set only when the result is non-null.
     */
    private static void findAndSetTnsPath(CLParameters clParameters) {
        if (System.getProperty(ORACLE_TNS_ADMIN) == null) {
            Optional.ofNullable(U.firstNotNull(clParameters.getNamed(TNS_ADMIN), System.getenv("TNS_ADMIN"),
                            Preferences.userRoot().get("TNS_ADMIN", null))).
                    ifPresent(tns -> System.setProperty(ORACLE_TNS_ADMIN, tns));
        }
        // May print "null" when none of the sources supplied a path.
        System.out.println("oracle.net.tns_admin: " + System.getProperty(ORACLE_TNS_ADMIN));
    }

    /**
     * Выполняет подключение к базе данных, на основе параметров, переданных через командную строку запуска приложения.
     *
     * @param args - аргументы командной строки запуска приложения, где поиск параметров подключения осуществляется по ключу 'ru.dorrara.userid'
     */
    public static void login(String[] args) {
        CLParameters clParameters = new CLParameters(args);
        String userID = clParameters.getNamed(USER_ID);

        // Always overwritten by the switch before use, because any other first character throws.
        boolean pseudoConnection = true;

        // Anything shorter than three characters is rejected: one mode character plus an encoded
        // payload of at least two characters.
        if (S.isNullOrEmpty(userID) || userID.length() < 3) {
            throw new IllegalArgumentException("[Inv-Common] - Error on command string parameters. No ru.dorrara.userid, or bad format.");
        } else {
            boolean hasLoginData = false;

            // There is no default branch. Any other first character leaves hasLoginData false and
            // triggers the exception below.
            switch (userID.charAt(0)) {
                case 'T':
                case 't':
                    pseudoConnection = true;
                    hasLoginData = true;
                    break;
                case 'F':
                case 'f':
                    pseudoConnection = false;
                    hasLoginData = true;
            }

            if (!hasLoginData) {
                throw new IllegalArgumentException("[Inv-Common] - Error on command string parameters. 'ru.dorrara.userid' bad format.");
            } else {
                // Reused as the flag for the second check, whether the decoded credentials split
                // correctly.
                hasLoginData = false;
                userID = userID.substring(1);
                String login = null;
                String password = null;
                String dbUrl = null;

                try {
                    // Decodes with the platform default charset into the form login/password@url.
                    String connectString = new String(DatatypeConverter.parseBase64Binary(userID));
                    int slashIndex = connectString.indexOf("/");
                    // The login ends at the first '/', and the URL starts after the last '@'. So
                    // "user/p@ss@host/db" yields password "p@ss" and URL "host/db". If '@' comes
                    // before '/', substring throws and is wrapped below.
                    int atIndex = connectString.lastIndexOf("@");
                    // Both separators must be past position 0, so an empty login is rejected.
                    if (slashIndex > 0 && atIndex > 0) {
                        login = connectString.substring(0, slashIndex);
                        password = connectString.substring(slashIndex + 1, atIndex);
                        dbUrl = connectString.substring(atIndex + 1);
                        hasLoginData = !U.containsNull(login, password, dbUrl);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException("[Inv-Common] - Error on parse userID: ", ex);
                }

                if (!hasLoginData) {
                    throw new IllegalArgumentException("[Inv-Common] - Error on command string parameters. 'ru.dorrara.userid' bad format.");
                } else {
                    try {
                        // Runs before the data source is built and the session environment starts,
                        // so the property is already in place for them.
                        findAndSetTnsPath(clParameters);
                        System.out.println("[Inv-Common] - login by ...\n  user    : " + login + "\n  password: " + S.space(password.length(), '*') + "\n  db_url  : " + dbUrl + "\n  pseudo  : " + pseudoConnection);
                        DataSourceCfgBuilder dscb = new DataSourceCfgBuilder("Inv-Common");
                        DataSourceCfg dsc = dscb.login(login).password(password).dbUrl(dbUrl).pseudo(pseudoConnection).build();
                        // Must precede getInstance, which reads the environment set up here.
                        SessionEnvironment.initialize(dsc);
                        // The connection is fetched only to prove the login works, then closed.
                        Connection c = SessionEnvironment.getInstance().getConnectionProvider().getConnection();
                        Throwable primaryException = null;

                        if (c != null) {
                            if (primaryException != null) {
                                try {
                                    c.close();
                                } catch (Throwable suppressed) {
                                    primaryException.addSuppressed(suppressed);
                                }
                            } else {
                                c.close();
                            }
                        }

                    } catch (Throwable th) {
                        // Any Throwable, Errors included, from the TNS lookup through connect and
                        // close, is wrapped here.
                        throw new RuntimeException("[Inv-Common] - Error on login in database.", th);
                    }
                }
            }
        }
    }

    public static void main(String[] args) {

        try {
            // Only the userid is read. The two unnamed tokens and the extra named key are parsed
            // but not used by login.
            login(new String[]{"--ru.dorrara.userid=FWFhJL0NBU1BFUkBkZXY4aQ==", "xxx", "102", "--ru.dorrara.middle_drv_server1=http://localhost:8080/iwebjdbc/rdrv"});
            new TaskContext();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
