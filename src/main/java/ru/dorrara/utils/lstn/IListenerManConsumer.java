/*
 * Listener set that notifies each listener through a consumer given to fire.
 */
package ru.dorrara.utils.lstn;

import java.util.function.Consumer;

public interface IListenerManConsumer<L> extends IListenerMan<L>{
    void fire(Consumer<L> fireStarter);
}
