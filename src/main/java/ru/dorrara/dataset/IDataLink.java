/*
 * Common view of a link: both ends and its requery condition.
 */
package ru.dorrara.dataset;

import java.util.function.Supplier;

public interface IDataLink <S, D> {
    S getSource();
    D getDestination();
    void setAutoRequery(Supplier<Boolean> requeryIf);
}
