package ru.dorrara.db.session.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.sql.DataSource;

import ru.dorrara.db.session.IDataSourceListener;
import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.utils.U;

public class PooledDataSource implements DataSource, AutoCloseable {


  /**
   * Значения по умолчанию
   */
  private static final IPoolSettings defaultSettings = new IPoolSettings() {
    public int getPoolMaxActiveConnections() {
      return 5;
    }
    public int getPoolMaxIdleConnections() {
      return 2;
    }
    public int getPoolTimeToWait() {
      return 1000;
    }
    public boolean isPoolWaitWithCoef() {
      return true;
    }
    public int getPoolNumberOfAttempts() {
      return 10;
    }
  };
  /**
   * Доступные пулу подключения
   */
  private final List<PooledConnection> idleConnections = new ArrayList<>();

  /**
   * Занятые пулом подключения
   */
  private final List<PooledConnection> activeConnections = new ArrayList<>();

  /**
   * Блокировка для работы в слоте пула
   */
  private final Lock poolLock = new ReentrantLock(true);

  /**
   * Максимальное кол-во соединений для каждого пула
   */
  private final int maxActiveConnection;

  /**
   * Максимальное кол-во спящих соединений для каждого конкретного пула
   */
  private final int maxIdleConnections;


  /**
   * максимальное время ожидания пула в милисекундах, пока какое-нибудь соединение перейдет в статус IDLE
   */
  private final int poolTimeToWait;


  /**
   * Количество ожиданий свободного слота
   */
  private final int numberOfAttempts;


  /**
   * Нужно ли увеличивать время ожидания на коэффициент (poolTimeToWait * n)
   */
  private final boolean waitWithCoef;

  /**
   * Флаг остановки
   */
  private final AtomicBoolean doStop = new AtomicBoolean(false);

  /**
   * заглушка для метода getConnection, если экземпляр был закрыт
   */
  private final PooledConnection stub = new PooledConnection(null, this);

  /**
   * Флаг создания дополнительного реального соединения в случае недостатка пулированных
   */
  private final boolean createRealIfExceeded;

  /**
   * Слушатель событий пула
   */
  private final IDataSourceListener listener;


  public PooledDataSource() {
    this(defaultSettings, null);
  }

  public PooledDataSource(IDataSourceListener listener) {
    this(defaultSettings, listener);
  }

  public PooledDataSource(IPoolSettings settings, IDataSourceListener listener) {
    // A limit of 0 means unlimited. A negative value is kept as it is.
    this.maxActiveConnection = settings.getPoolMaxActiveConnections() == 0 ? Integer.MAX_VALUE : settings.getPoolMaxActiveConnections();
    this.maxIdleConnections = settings.getPoolMaxIdleConnections() == 0 ? Integer.MAX_VALUE : settings.getPoolMaxIdleConnections();
    this.poolTimeToWait = settings.getPoolTimeToWait();
    this.waitWithCoef = settings.isPoolWaitWithCoef();
    this.numberOfAttempts = settings.getPoolNumberOfAttempts();
    this.createRealIfExceeded = settings.isCreateRealIfExceeded();
    this.listener = listener;
  }

  public PooledDataSource(IPoolSettings settings) {
    this(settings, null);
  }

  @Override
  public Connection getConnection() throws SQLException {

    // popConnection returns null when every attempt ran out, and the stub after close().
    Connection c = U.callIfNotNull(popConnection(), PooledConnection::getProxyConnection);

    if (c != null) {
      return c;
    }

    if (!createRealIfExceeded) {
      throw new SQLException("[Inv-Common] - Pool: the number of connections exceeds the maximum allowed for the pool");
    }

    // This overflow connection is never tracked by the pool. Its close() goes straight to the
    // driver.
    Connection connection = SessionEnvironment.getInstance().getConnectionProvider().getConnection();

    if (listener != null) {
      listener.afterCreateConnection(connection);
    }
    return connection;
  }

  /**
   * Called when a pooled connection is given back. The physical connection is either kept idle
   * under a fresh wrapper or closed.
   */
  void pushConnection(PooledConnection pooledConnection) throws SQLException {

    if (pooledConnection == null) {
      return;
    }

    poolLock.lock();

    try {
      //Удмляем из активных
      activeConnections.remove(pooledConnection);
      //Проверяем, валидное ли оно.
      if (!pooledConnection.isValid()) {
        return;
      }

      //Проверим сбросим соединение в консистентное состояние
      Connection c = pooledConnection.getRealConnection();
      //На всякий случай инвалидируем подключение, потребитель не должен его использовать больше
      pooledConnection.invalidate();

      try {
        if (c.isClosed()) {
          return;
        }
        // The rollback drops any uncommitted work, so the next borrower starts clean.
        c.rollback();
      } catch (SQLException ignored) {
        //Проблема с транзакцией зависшее соединение тоже не возвращаем
        try {
          c.close();
        } catch (SQLException e) {
        }
        return;
      }

      // After close(), or once maxIdleConnections idle ones are kept, returned connections are
      // physically closed.
      if (!doStop.get() && idleConnections.size() < maxIdleConnections) {
        //Создаем новое экземпляра pooledConnection и добавляем его подключение в "копилку"
        idleConnections.add(new PooledConnection(c, this));
      } else {
        if (listener != null) {
          listener.beforeCloseConnection(c);
        }
        c.close();
      }
    } finally {
      poolLock.unlock();
    }
  }

  private PooledConnection create() throws SQLException {
    Connection c = SessionEnvironment.getInstance().getConnectionProvider().getConnection();
    if (listener != null) {
      listener.afterCreateConnection(c);
    }
    return new PooledConnection(c, this);
  }

  /**
   * Returns an idle or new connection. It gives null after numberOfAttempts tries, and the stub
   * once stopped.
   */
  private PooledConnection popConnection() throws SQLException {

    if (doStop.get()) {
      return stub;
    }

    PooledConnection pooledConnection = null;
    try {

      int attempt = 1;
      // Повторяем, пока не получим соединение или не исчерпаем попытки
      do {

        poolLock.lock();

        try {

          if (!idleConnections.isEmpty()) {
            pooledConnection = idleConnections.remove(0);
          } else if (activeConnections.size() < maxActiveConnection) {
            // The new connection is opened while the fair lock is held. Other borrowers wait for
            // that connection setup.
            pooledConnection = create();
          }

          //Проверяем что соединение валидно, если пустой то смело возвращаем
          if (pooledConnection != null && !pooledConnection.isValid()) {
            //попытаемся еще раз получить подключение из пула
            pooledConnection = null;
          }

          if (pooledConnection != null) {
            activeConnections.add(pooledConnection);
          }

        } finally {
          poolLock.unlock();
        }

        //Если класс остановлен, то тыркаться больше не спшим
        if (doStop.get()) {
          return stub;
        }

        //Дадим время на освобожедние соединения. ЖДем только, если требуется повторный подход за соединением.
        if (pooledConnection == null) {
          try {
            // With the defaults of 1000 ms and coefficient on, the waits are 1000, 2000 and so on
            // up to 9000 ms. That is 9 sleeps over 10 attempts, about 45 s in all.
            TimeUnit.MILLISECONDS.sleep(this.waitWithCoef ? this.poolTimeToWait * attempt : this.poolTimeToWait);
          } catch (InterruptedException ex) {
            // при прерывании больше не пытаемся получить соединение
            attempt = numberOfAttempts;
          } finally {
            attempt = attempt + 1;
          }
        }

        //Цикл будет запущен, только в том случае, если не дождались свобосдного соединения
      } while (pooledConnection == null && attempt < numberOfAttempts);

      return pooledConnection;

    } catch (SQLException ex) {
      ex.printStackTrace();
      throw ex;
    } catch (Throwable th) {
      th.printStackTrace();
      throw new SQLException("[Inv-Common] - Pool: Error on get connection", th);
    }
  }

  private void doCloseConnection(PooledConnection pc) {
    // Only still-valid wrappers are closed, so a connection already handed back or closed is
    // skipped. Errors are swallowed so one bad connection does not stop the shutdown.
    if (pc != null && pc.isValid()) {
      Connection c = pc.getRealConnection();
      pc.invalidate();
      try {
        if (c != null && !c.isClosed()) {
          if (listener != null) {
            listener.beforeCloseConnection(c);
          }
          c.rollback();
          c.close();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Закрыть инстанс DataSource. Закрывает все существующие подключения.
   * После вызова данного метода getConnection использует заглушку stub.
   */
  @Override
  public void close() {

    poolLock.lock();

    try {
      //Устанавливаем признак остановки
      doStop.set(true);
      activeConnections.forEach(this::doCloseConnection);
      idleConnections.forEach(this::doCloseConnection);
    } finally {
      poolLock.unlock();
    }
  }

  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public PrintWriter getLogWriter() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setLogWriter(PrintWriter out) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setLoginTimeout(int seconds) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getLoginTimeout() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return false;
  }

}
