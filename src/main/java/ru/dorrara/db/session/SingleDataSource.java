/*
 * Shares one real database connection among all callers by handing each of them the same
 * Connection proxy, opening the real connection lazily from the session environment's connection
 * provider. Closing the proxy only decrements a holder count. When that count reaches zero, the
 * release time is recorded. A daemon thread calls checkActive every second and closes the real
 * connection once it has gone unheld for the idle limit. The connection, holder count and
 * timestamp are guarded by the SingleConnection monitor, and close() stops the checker before
 * closing the connection.
 */
package ru.dorrara.db.session;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.sql.DataSource;

import ru.dorrara.tc.tracer.impl.AbstractBaseQueryDBTracer;

public class SingleDataSource implements DataSource, AutoCloseable {

    /**
     * Passes itself to Proxy.newProxyInstance, so every call on the shared proxy goes through
     * invoke here.
     */
    private class SingleConnection extends AbstractBaseQueryDBTracer implements AutoCloseable {
        private Connection connection;
        private final Connection proxyConnection;

        private final int idleTime;
        /**
         * 0 means no live connection or already closed, -1 means in use, and a positive value is
         * the millisecond time at which the last holder closed the proxy. Only a positive value
         * lets checkActive close the connection.
         */
        private long lastUsedStamp = 0;

        /**
         * Number of callers that obtained the proxy and have not closed it yet.
         */
        private int holders = 0;

        public SingleConnection(int idleTime) {
            this.idleTime = idleTime;
            proxyConnection = (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class}, this);
        }

        public SingleConnection() {
            this(0);
        }

        private synchronized void checkActive() {
            // With idleTime 3 and a release at time t, 2999 ms later toSeconds gives 2 and nothing
            // happens, while at 3000 ms it gives 3 and the connection is closed. Because the
            // checker polls once a second, closing happens roughly 3 to 4 seconds after the last
            // release.
            if(lastUsedStamp > 0 && (int)TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastUsedStamp) >= idleTime) {
                close();
            }
        }

        public synchronized Connection getProxyConnection() throws SQLException {
            // Reopens the connection here after the checker or close() has dropped it, so a later
            // caller gets a fresh connection behind the same proxy object.
            if(connection == null || connection.isClosed()) {
                connection = SessionEnvironment.getInstance().getConnectionProvider().getConnection();
                if(listener != null) {
                    listener.afterCreateConnection(connection);
                }
            }
            // Marks the connection busy, so the checker leaves it alone until every holder has
            // closed the proxy.
            holders++;
            lastUsedStamp = -1;
            return proxyConnection;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final String methodName = method.getName();
            // The real connection stays open. Surplus close calls leave holders at zero but
            // refresh the release time, which postpones the idle close.
            if("close".equals(methodName)) {
                synchronized(this) {
                    if(holders > 0) {
                        holders--;
                    }
                    if(holders == 0) {
                        lastUsedStamp = System.currentTimeMillis();
                    }
                }
                return null;
            } else {
                try {
                    // A proxy still held after its connection was closed fails here rather than
                    // reconnecting, because only getProxyConnection opens a connection.
                    if(connection == null || connection.isClosed()) {
                        throw new SQLException("[Inv-Common] - SingleDataSource: Error accessing SingleConnection. Connection is invalid. method ='" + methodName + "'");
                    }
                    // Reflection wraps the target's exceptions in InvocationTargetException, so
                    // the catch unwraps them before rethrowing to the caller.
                    return method.invoke(connection, args);
                } catch(Throwable t) {
                    throw unwrapThrowable(t);
                }
            }
        }

        public synchronized void close() {
            try {
                if(connection != null) {
                    if(!connection.isClosed()) {
                        if(listener != null) {
                          listener.beforeCloseConnection(connection);
                        }
                        connection.close();
                    }
                    connection = null;
                    // Resetting the stamp to zero stops the checker from closing again on every
                    // later poll.
                    lastUsedStamp = 0;
                }
            } catch(Throwable th) {
                // Failures are printed and swallowed. If connection.close() throws, the field is
                // not cleared, so the next getProxyConnection call checks isClosed on it again.
                th.printStackTrace();
            }
        }
    }

    /**
     * Idle limit in seconds, compared against whole seconds truncated in checkActive.
     */
    private final SingleConnection sc = new SingleConnection(3);

    private final AtomicBoolean runCheck = new AtomicBoolean(true);

    private IDataSourceListener listener;

    public SingleDataSource(IDataSourceListener listener) {
        this.listener = listener;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After close() clears runCheck, the thread can still make one more
                    // checkActive call and sleep up to a second before it exits.
                    while (runCheck.get()) {
                        sc.checkActive();
                        TimeUnit.SECONDS.sleep(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        t.setName("SingleDataSource_checkActive");
        t.setDaemon(true);
        t.start();
    }

    public SingleDataSource() {
        this(null);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return sc.getProxyConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // Credentials are not supported, and callers get null rather than an exception.
        return null;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return null;
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {

    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {

    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return 0;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    @Override
    public void close() {
        // The listener is cleared before sc.close(), so no beforeCloseConnection event is raised
        // for this final close.
        listener = null;
        runCheck.set(false);
        sc.close();
    }
}
