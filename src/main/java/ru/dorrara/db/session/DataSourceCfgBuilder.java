/*
 * Fluent builder that validates credentials, assembles session and user properties, picks a JDBC
 * driver and connect URL, and optionally runs a pseudo logon that swaps the credentials. build
 * takes one of three routes: a middle server (3-level driver plus a test connection), a "postgres"
 * vendor (dbUrl used as is, no pseudo logon) or Oracle (which requires tnsnames.ora under
 * oracle.net.tns_admin). The middle and Oracle routes set the JVM-wide system property
 * ru.dorrara.driver.class_name. build overwrites the builder's own login and password, so a second
 * call starts from the changed values.
 */
package ru.dorrara.db.session;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.PasswordAuthentication;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.db.session.xxi.XxiConnector;
import ru.dorrara.utils.S;

/**
 * Построитель конфигурации подключения к БД
 **/
public class DataSourceCfgBuilder {

  private static final Logger g_logger = LoggerFactory.getLogger(DataSourceCfgBuilder.class);

  /**
   * Reported to the database as v$session.program.
   */
  public static final String V$SESSION_PROGRAM = "XxiConnector";
  public static final String ORACLE_DRIVER     = "oracle.jdbc.OracleDriver";
  public static final String MIDDLE_DRIVER     = "ru.dorrara.jdbc.InversionDriver";

  private String        login;
  private String        password;
  private String        appId;
  private String        middleDrvServer; // If Not Null - 3-level connection. Server name
  private String        dbUrl;           // DB alias
  private boolean       pseudo = true;   // If true, than pseudo-connection
  /**
   * Used only when build performs the pseudo logon.
   */
  private BiFunction<Connection, Object, Object> resultHandler;

  /**
   * Added last in initProperties, so entries here override the session defaults set there.
   */
  private final Map<String, String> properties = new HashMap<>();

  public DataSourceCfgBuilder(String appId) {
    this.appId = appId;
  }

  public DataSourceCfgBuilder resultHandler(BiFunction<Connection, Object, Object> resultHandler) {
    this.resultHandler = resultHandler;
    return this;
  }

  public DataSourceCfgBuilder login(String login) {
    this.login = login;
    return this;
  }

  public DataSourceCfgBuilder password(String password) {
    this.password = password;
    return this;
  }

  public DataSourceCfgBuilder pseudo(boolean pseudo) {
    this.pseudo = pseudo;
    return this;
  }

  public DataSourceCfgBuilder middleDrvServer(String middleDrvServer) {
    this.middleDrvServer = middleDrvServer;
    return this;
  }

  /**
   * A null value removes the key; any other value is stored as its toString, e.g. property("x", 5)
   * stores "5".
   */
  public DataSourceCfgBuilder property(String property, Object value) {
    if (value == null) {
      properties.remove(property);
    } else {
      properties.put(property, value.toString());
    }

    return this;
  }

  public DataSourceCfgBuilder dbUrl(String dbUrl) {
    this.dbUrl = dbUrl;
    return this;
  }

  /**
   * Returns normally only when oracle.net.tns_admin names an existing directory holding a regular
   * file tnsnames.ora; each failing case throws its own exception type.
   */
  private static void checkTnsPath() throws Exception {

    String s = System.getProperty("oracle.net.tns_admin");
    if (s != null && !s.isEmpty()) {

      File dir = new File(s);
      if (!dir.exists()) {
        throw new FileNotFoundException("[Inv-Common] - Directory with the path '" + s + "' does not exist");
      }

      if (!dir.isDirectory()) {
        throw new NotDirectoryException("[Inv-Common] - '" + s + "' is not a directory");
      }

      File tnsnames = new File(dir, "tnsnames.ora");
      if (tnsnames.exists() && tnsnames.isFile()) {
        return;
      }

      throw new NoSuchFileException("[Inv-Common] - In the directory '" + s + "' does not exist file 'tnsnames.ora'");
    }

    // Reached when the system property is null or empty.
    throw new IllegalStateException("[Inv-Common] - Property 'oracle.net.tns_admin' is not configured");
  }

  private Properties initProperties() {
    Properties info = new Properties();

    String s = null;

    if (S.isNullOrEmpty(middleDrvServer)) {
      s = System.getenv("COMPUTERNAME");
      if (s != null) { info.put("v$session.terminal", s.toUpperCase()); }
    } else {
      s = System.getenv("COMPUTERNAME");
      if (s != null) { info.put("v$session.terminal", s.toUpperCase()); }
    }

    s = System.getenv("USERDOMAIN") + "\\" + System.getenv("COMPUTERNAME");
    if (s != null) { info.put("v$session.machine", s.toUpperCase()); }

    info.put("v$session.program", V$SESSION_PROGRAM);
    info.put("v$session.module", appId);

    info.putAll(properties);

    return info;
  }

  public DataSourceCfg build() throws Exception {

    // Credentials are checked before any driver or network work.
    if (S.isNullOrEmpty(login)) { throw new IllegalStateException("login is empty"); }
    if (S.isNullOrEmpty(password)) { throw new IllegalStateException("password is empty"); }

    Properties p = initProperties();

    String connectUrl = null;
    boolean doPseudoLogon = pseudo;
    String pseudoPassword = null;

    if (S.isNotNullOrEmpty(middleDrvServer)) {
      System.setProperty("ru.dorrara.driver.class_name", MIDDLE_DRIVER);
      try {
        Class.forName(MIDDLE_DRIVER);
      } catch (Throwable th) {
        g_logger.error("search for JDBC driver", th);
        throw new RuntimeException("[Inv-Common] - Error init 3-level JDBC driver", th);
      }

      // For middle server "srv" and dbUrl "db" this gives "jdbc:invo:srv@db".
      connectUrl = "jdbc:invo:" + middleDrvServer + "@" + dbUrl;

      // p serves only as defaults here, so the credentials go into info and never into the
      // properties stored in the result.
      Properties info = new Properties(p);
      info.put("user", login);
      info.put("password", password);
      info.put("ru.dorrara.pseudo_connection", pseudo ? "true" : Boolean.valueOf(false));

      // The connection is opened and closed at once, so any connect failure surfaces from build
      // before "rp" is read from info below.
      try (Connection c = DriverManager.getConnection(connectUrl, info)) {
      }

      // When "rp" is set, the given password is kept as pseudoPassword, rp becomes the password
      // and the later pseudo logon is skipped.
      if (pseudo) {
        String rp = info.getProperty("rp");
        if (S.isNotNullOrEmpty(rp)) {
          pseudoPassword = password;
          password = rp;
          doPseudoLogon = false;
        }
      }

    } else {

      // dbUrl is required only on this direct route; the middle route does not check it.
      if (S.isNullOrEmpty(dbUrl)) { throw new IllegalStateException("[Inv-Common] - dbUrl is empty"); }

      // The vendor comes from the builder's own properties map and is matched case-insensitively.
      String vendorDb = properties.get("ru.dorrara.vendor_db");

      if ("postgres".equalsIgnoreCase(vendorDb)) {
        // PG Specific
        login = login.toLowerCase();

        // Url may be jdbc:{vendor}:@postgresql://{server}:{port}/{db name}
        connectUrl = dbUrl;
        // The postgres route never performs the pseudo logon, whatever pseudo is set to.
        doPseudoLogon = false;
      } else {
        // Only this route checks the TNS setup, so even a full JDBC URL needs tnsnames.ora to
        // exist.
        checkTnsPath();

        System.setProperty("ru.dorrara.driver.class_name", ORACLE_DRIVER);
        try {
          Class.forName(ORACLE_DRIVER);
        } catch (Throwable th) {
          throw new RuntimeException("[Inv-Common] - Error init JDBC driver", th);
        }

        // Without a colon dbUrl is treated as an alias, e.g. "orcl" becomes
        // "jdbc:oracle:thin:@orcl"; any colon means it is already a full URL.
        if (dbUrl.indexOf(':') == -1) {
          connectUrl = String.format("jdbc:oracle:thin:@%s", dbUrl);
        } else {
          // Full JDBC url is given
          connectUrl = dbUrl;
        }
      }
    }

    // The pseudo logon keeps the entered password as pseudoPassword and replaces login and
    // password with the credentials XxiConnector.login returns.
    if (doPseudoLogon) {

      pseudoPassword = password;

      PasswordAuthentication auth = XxiConnector.login(connectUrl, login, pseudoPassword, p, resultHandler);
      login = auth.getUserName();
      password = String.valueOf(auth.getPassword());
    }

    // dbUrl and the middle server are stored as given, not the derived connect URL.
    return new DataSourceCfg(login, password, connectUrl, dbUrl, middleDrvServer, pseudo, p, pseudoPassword);
  }
}
