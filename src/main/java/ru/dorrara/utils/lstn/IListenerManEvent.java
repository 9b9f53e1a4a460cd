/*
 * Listener set that notifies its listeners with a single event object of type E.
 */
package ru.dorrara.utils.lstn;

import java.util.EventObject;

public interface IListenerManEvent<L, E extends EventObject> extends IListenerMan<L> {
    void fire(E e);
}
