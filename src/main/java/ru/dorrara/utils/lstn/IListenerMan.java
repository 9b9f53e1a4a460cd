/*
 * Contract for adding and removing listeners of type L and for checking whether any are
 * registered.
 */
package ru.dorrara.utils.lstn;

public interface IListenerMan<L> {
    void addListener(L l);

    void removeListener(L l);

    boolean isEmpty();
}
