/*
 * Process-wide singleton mapping JDBC connections to the TaskContext that opened them. Keys are
 * weak, so an entry disappears once its connection is no longer referenced elsewhere.
 */
package ru.dorrara.tc;

import java.sql.Connection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Реестр контекстов задач по их соединениям.
 */
public final class TCStorage {

    private static final TCStorage INSTANCE = new TCStorage();

    private final Map<Connection, TaskContext> contexts = new WeakHashMap<>();

    private TCStorage() {
    }

    public static TCStorage INSTANCE() {
        return INSTANCE;
    }

    /**
     * Package-private and called from TaskContext.getConnection; registering the same connection
     * again replaces its context.
     */
    synchronized void register(Connection connection, TaskContext tc) {
        contexts.put(connection, tc);
    }

    /**
     * Контекст, которому принадлежит соединение, или null.
     */
    public synchronized TaskContext getByConnection(Connection connection) {
        return contexts.get(connection);
    }

}
