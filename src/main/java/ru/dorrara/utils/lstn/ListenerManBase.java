/*
 * Keeps listeners in the smallest holder that fits: no holder when empty, a SingleLn for one
 * listener, and a MultipleLn array for two or more. Each add or remove returns the holder to use
 * next, which can be a new object or null, and iln is replaced with it. The instance uses no
 * locking.
 */
package ru.dorrara.utils.lstn;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Consumer;

public class ListenerManBase<L> implements IListenerMan<L> {

    // optimized collection interface
    private static interface ILn<L> {
        ILn addListener(L l);

        ILn removeListener(L l);

        void fire(Consumer<L> fire);

        int size();
    }

    // single listener
    private static class SingleLn<L> implements ILn<L> {
        final private L listener;

        /**
         * A null listener is refused here, so a SingleLn always holds one.
         */
        public SingleLn(L l) {
            listener = Objects.requireNonNull(l, "listener is null");
        }

        @Override
        public ILn addListener(L l) {
            // The same object added twice, compared by identity, stays a single entry.
            if (l == null || listener == l)
                return this;
            return new MultipleLn(listener, l);
        }

        @Override
        public ILn removeListener(L l) {
            // Null tells the caller that no listeners remain.
            return l == listener ? null : this;
        }

        @Override
        public void fire(Consumer<L> fire) {
            fire.accept(listener);
        }

        @Override
        public int size() {
            return 1;
        }
    }

    // multiple listeners
    private static class MultipleLn<L> implements ILn<L> {
        /**
         * Slots may be null, because removals null entries in place and growth leaves spare room.
         */
        private Object[] listeners;
        private boolean insideFire = false;

        public MultipleLn(L l1, L l2) {
            listeners = new Object[]{l1, l2, null};
        }

        public ILn addListener(L l) {
            if (l == null)
                return this;
            int firstNullIndex = -1;
            // One pass rejects a listener already present, compared with equals, and also finds
            // the first free slot.
            for (int i = 0; i < listeners.length; i++) {
                Object ll = listeners[i];
                if (l.equals(ll))
                    return this;
                if (ll == null && firstNullIndex == -1) {
                    firstNullIndex = i;
                }
            }
            if (firstNullIndex > 0) {
                listeners[firstNullIndex] = l;
            } else {
                int oldSize = listeners.length;
                // Grows by about half plus one, e.g. 3 slots become 5.
                int newSize = oldSize * 3 / 2 + 1;
                listeners = Arrays.copyOf(listeners, newSize);
                listeners[oldSize + 1] = l;
            }
            return this;
        }

        @Override
        public ILn removeListener(L l) {
            if (l == null)
                return this;
            int nonNullNum = 0;
            int lastNonNullIndex = -1;
            for (int i = 0; i < listeners.length; i++) {
                Object ll = listeners[i];
                if (l.equals(ll)) {
                    listeners[i] = null;
                }
                if (listeners[i] != null) {
                    nonNullNum++;
                    lastNonNullIndex = i;
                }
            }
            // During fire only nulling happens, since fire iterates this same array; a nulled
            // later slot is skipped in that pass.
            if (insideFire) {
                // inside of "fire" the array is not compacted
                return this;
            } else {
                if (nonNullNum == 1) {
                    l = (L) listeners[lastNonNullIndex];
                    return l == null ? null : new SingleLn<>(l);
                } else if (nonNullNum == 0) {
                    return null;
                } else {
                    // Shrinks to an exact-size array once at most half the slots are used, e.g. 2
                    // survivors in 5 slots (2 < 3) give an array of length 2.
                    if (nonNullNum < listeners.length / 2 + 1) {
                        Object[] oldListeners = listeners;
                        listeners = new Object[nonNullNum];
                        int j = 0;
                        for (int i = 0; i < oldListeners.length; i++)
                            if (oldListeners[i] != null) {
                                listeners[j++] = oldListeners[i];
                            }
                    }
                    return this;
                }
            }
        }

        @Override
        public void fire(Consumer<L> fire) {
            // The finally block clears the flag even when a listener throws, so later removals
            // compact again.
            insideFire = true;
            try {
                for (Object o : listeners)
                    if (o != null)
                        fire.accept((L) o);
            } finally {
                insideFire = false;
            }
        }

        @Override
        public int size() {
            int ret = 0;
            for (Object o : listeners)
                if (o != null)
                    ret++;
            return ret;
        }

    }

    private ILn<L> iln = null;

    @Override
    public void addListener(L l) {
        if (l == null)
            return;
        iln = iln == null ? new SingleLn(l) : iln.addListener(l);
    }

    @Override
    public void removeListener(L l) {
        if (l == null || iln == null) {
            return;
        }
        iln = iln.removeListener(l);
    }

    protected void fireListeners(Consumer<L> fireStarter) {
        if (fireStarter == null || iln == null) {
            return;
        }
        iln.fire(fireStarter);
    }

    @Override
    public boolean isEmpty() {
        // Removals made during fire can leave a holder with zero listeners, so that case also
        // counts as empty.
        return iln == null ? true : iln.size() == 0;
    }

}
