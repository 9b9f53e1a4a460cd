/*
 * Work that receives its connection from the caller and also exposes parameters through
 * IParameters.
 */
package ru.dorrara.db.work;

import ru.dorrara.dataset.IParameters;

public interface DBParametersWork extends DBWork, IParameters {}
