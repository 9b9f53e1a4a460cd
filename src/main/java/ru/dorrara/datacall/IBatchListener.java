/*
 * Callback contract for receiving batch events, registered on an `IBatchLoader`.
 */
package ru.dorrara.datacall;

import java.util.EventListener;

public interface IBatchListener<T> extends EventListener {

    void batchOperation(BatchEvent<T> e);
}
