/*
 * Unchecked exception for data set parameter problems, reported under the category "DataSet".
 */
package ru.dorrara.dataset;

import ru.dorrara.utils.IExceptionInfo;
import ru.dorrara.utils.S;

public class DataSetParameterException extends RuntimeException implements IExceptionInfo {

    public DataSetParameterException(String message) {
        super(message);
    }

    public DataSetParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataSetParameterException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getCategory() {
        return "DataSet";
    }

    /**
     * These helpers always throw and never return normally; the message names the missing
     * parameter by index or by name.
     */
    public static void throwNoSetParameterValue(int index) {
        throw new DataSetParameterException("[Inv-Common] - No value for parameter '" + index + "'");
    }

    public static void throwNoSetParameterValue(String name) {
        throw new DataSetParameterException("[Inv-Common] - No value for parameter '" + S.nvl(name) + "'");
    }

}
