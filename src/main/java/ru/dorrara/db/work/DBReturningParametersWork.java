/*
 * Work that receives a connection, returns T and exposes parameters through IParameters.
 */
package ru.dorrara.db.work;

import ru.dorrara.dataset.IParameters;

public interface DBReturningParametersWork<T> extends DBReturningWork<T>, IParameters {}
