/*
 * Holds the settings DataSourceCfgBuilder produces for a database connection and turns them into
 * driver properties for ConnectionProvider. Every field is fixed at construction except the
 * password, which applyCfg can replace later.
 */
package ru.dorrara.db.session;

import java.util.Map;
import java.util.Properties;

/**
 * Конфигурация для подключения к БД
 **/
public class DataSourceCfg {

  private final boolean    pseudo;
  private final String     login;

  private final String     pseudoPassword;
  /**
   * The only mutable field, changed through applyCfg.
   */
  private       String     password;

  private final String     dbUrl;
  private final String     middleDrvServer;
  private final String     connectUrl;
  private final Properties properties;

  public DataSourceCfg(String login, String password, String connectUrl, String dbUrl, String middleDrvServer, boolean pseudo,
      Properties properties, String pseudoPassword) {

    this.login = login;
    this.password = password;

    this.dbUrl = dbUrl;
    this.properties = properties;
    this.middleDrvServer = middleDrvServer;
    this.pseudo = pseudo;

    this.connectUrl = connectUrl;

    this.pseudoPassword = pseudoPassword;
  }

  public Properties getConnectionProperties() {
    // The stored properties become defaults of a fresh object, so the settings below override them
    // without altering the shared instance.
    Properties p = new Properties(properties);
    p.setProperty("user", login);
    p.setProperty("password", password);
    // The pseudo flag is passed as the string "true" or "false".
    p.setProperty("ru.dorrara.pseudo_connection", isPseudo() ? "true" : "false");
    return p;
  }

  public boolean isMiddleMode() {
    // True whenever a middle server name is set, i.e. non-null.
    return middleDrvServer != null;
  }

  public boolean isPseudo() {
    return pseudo;
  }

  public String getLogin() {
    return login;
  }

  public String getDbUrl() {
    return dbUrl;
  }

  public String getConnectUrl() {
    return connectUrl;
  }

  public String getMiddleServer() {
    return middleDrvServer;
  }

  public String getPassword() {
    return password;
  }

  public String getPseudoPassword() {
    return pseudoPassword;
  }

  public void applyCfg(Map<String, Object> cfg) {
    // A null or empty map leaves the config unchanged.
    if (cfg == null || cfg.isEmpty()) {return;}

    String v;

    // Only the "password" key is read; other keys are ignored and a non-String value fails the
    // cast with ClassCastException.
    v = (String)cfg.get("password");
    if (v != null) {
      this.password = v;
    }

  }
}
