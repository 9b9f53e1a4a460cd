/*
 * Process-wide holder of a single ConnectionProvider, created by one of the initialize methods.
 * getInstance throws until initialize has run, and later initialize calls only print a message and
 * keep the first provider.
 */
package ru.dorrara.db.session;

import java.sql.SQLException;

import javax.sql.DataSource;

public class SessionEnvironment {

  /**
   * Set once by initialize and never reset, close included.
   */
  private static SessionEnvironment instance;

  private final ConnectionProvider connectionProvider;

  private SessionEnvironment(ConnectionProvider connectionProvider) throws SQLException {
    this.connectionProvider = connectionProvider;
  }

  public static SessionEnvironment getInstance() {
    if (instance == null) {
      throw new IllegalStateException("[Inv-Common] - " + SessionEnvironment.class.getSimpleName() + ".instance is null. Database not connected. Login is not done.");
    }
    return instance;
  }

  public ConnectionProvider getConnectionProvider() {
    return connectionProvider;
  }

  public static void initialize(DataSourceCfg dataSourceCfg) throws Exception {
    // A second call is ignored even when given a different config.
    if (instance != null) {
      System.out.println(SessionEnvironment.class.getSimpleName() + " already has init!");
      return;
    }

    instance = new SessionEnvironment(new ConnectionProvider(dataSourceCfg));

  }

  public static void initialize(DataSource dataSource) throws Exception {
    if (instance != null) {
      System.out.println(SessionEnvironment.class.getSimpleName() + " already has init!");
      return;
    }

    instance = new SessionEnvironment(new ConnectionProvider(dataSource));

  }

  /**
   * Does nothing; the instance and its provider stay in place.
   */
  public void close() {
  }

}
