/*
 * Builds two listener-set kinds on ListenerManBase: LME fixes at creation how a listener receives
 * an event, and LMC takes the delivering consumer on each fire call. Both share the base storage,
 * so add, remove and isEmpty behave the same way.
 */
package ru.dorrara.utils.lstn;

import java.util.EventObject;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class ListenerManFactory {
    private static class LME<L, E extends EventObject> extends ListenerManBase<L> implements IListenerManEvent<L, E> {
        final private BiConsumer<L, E> fireStarter;

        public LME(BiConsumer<L, E> fireStarter) {
            // Checked here so that a missing deliverer fails at creation, not at the first fire.
            Objects.requireNonNull(fireStarter, "fireStarter is null");
            this.fireStarter = fireStarter;
        }

        @Override
        public void fire(E e) {
            // The same event e is handed to every listener in turn.
            fireListeners(t -> this.fireStarter.accept(t, e));
        }
    }

    private static class LMC<L> extends ListenerManBase<L> implements IListenerManConsumer<L> {
        public LMC() {}

        @Override
        public void fire(Consumer<L> fireStarter) {
            fireListeners(fireStarter::accept);
        }
    }

    public static <L, E extends EventObject> IListenerManEvent<L, E> createListenerManEvent(BiConsumer<L, E> fireStarter) {
        return new LME(fireStarter);
    }

    public static <L> IListenerManConsumer<L> createListenerManConsumer() {
        return new LMC();
    }
}
