/*
 * Work that supplies its own connection, returns T and exposes parameters through IParameters.
 */
package ru.dorrara.db.work;

import ru.dorrara.dataset.IParameters;

public interface DBConReturningParametersWork<T> extends DBConReturningWork<T>, IParameters {}
