/*
 * Exposes database connections through the DataSource interface, either opening them from a
 * DataSourceCfg via DriverManager or delegating to a wrapped DataSource. The constructor used
 * decides which of the two fields is set, and every method branches on that. Only the no-argument
 * getConnection is supported; the other DataSource methods throw SQLFeatureNotSupportedException.
 * It also renders connection strings from the config and forwards config updates.
 */
package ru.dorrara.db.session;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import ru.dorrara.utils.ConnectionStringFormatEnum;

public class ConnectionProvider implements DataSource {

  /**
   * Exactly one of these two fields is non-null, fixed at construction.
   */
  private final DataSourceCfg dataSourceCfg;
  private final DataSource    dataSource;

  public ConnectionProvider(DataSourceCfg dataSourceCfg) {
    this.dataSourceCfg = Objects.requireNonNull(dataSourceCfg, "[Inv-Common] - dataSourceCfg is null");
    dataSource = null;
  }

  public ConnectionProvider(DataSource dataSource) {
    dataSourceCfg = null;
    this.dataSource = Objects.requireNonNull(dataSource, "[Inv-Common] - dataSource is null");
  }

  public DataSourceCfg getDataSourceCfg() {
    return dataSourceCfg;
  }

  @Override public Connection getConnection() throws SQLException {

    // A null dataSource means this provider was built from a config, so dataSourceCfg is non-null
    // here.
    if (dataSource == null) {
      Properties p = dataSourceCfg.getConnectionProperties();

      Connection connection = DriverManager.getConnection(dataSourceCfg.getConnectUrl(), p);
      // Connections opened from the config start with auto-commit off, so callers must commit;
      // delegated connections keep the wrapped source's setting.
      connection.setAutoCommit(false);

      return connection;
    } else {
      return dataSource.getConnection();
    }
  }

  public String getConnectionString(ConnectionStringFormatEnum format) throws SQLException {
    // A delegating provider has no config and yields an empty string for every format.
    if (dataSourceCfg == null) {return "";}

    switch (format) {
      case SQL_PLUS:
        // For login "u", password "p" and dbUrl "db" this yields "u/p@db".
        return String.format("%s/%s@%s", dataSourceCfg.getLogin(), dataSourceCfg.getPassword(), dataSourceCfg.getDbUrl());
      case SQL_INFO:
      // These two formats share one output that leaves out the password, e.g. "u@db".
      case SQL_SIMPLE:
        return String.format("%s@%s", dataSourceCfg.getLogin(), dataSourceCfg.getDbUrl());
      case SQL_DB_ALIS:
        return dataSourceCfg.getDbUrl();

      default:
        // Reached for any format constant not listed above.
        throw new SQLFeatureNotSupportedException("[Inv-Common] - Not implemented for the format + '" + format + "'");
    }
  }

  public void applyDataSourceCfg(Map<String, Object> cfg) {
    // Does nothing for a delegating provider.
    if (dataSourceCfg != null) {
      dataSourceCfg.applyCfg(cfg);
    }
  }

  @Override public Connection getConnection(String username, String password) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public PrintWriter getLogWriter() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public void setLogWriter(PrintWriter out) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public void setLoginTimeout(int seconds) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public int getLoginTimeout() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public <T> T unwrap(Class<T> iface) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override public boolean isWrapperFor(Class<?> iface) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

}
