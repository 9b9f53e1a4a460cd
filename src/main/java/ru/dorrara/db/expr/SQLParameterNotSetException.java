/*
 * Signals that a query parameter, given by name or by position, has no value set; a position is
 * turned into text, so both forms keep a String parameter and put it into the same message.
 */
package ru.dorrara.db.expr;

/**
 * Исключение: параметр не заполнен
 */
public class SQLParameterNotSetException extends  SQLParameterException {
    final String parameter;

    public SQLParameterNotSetException(String parameter) {
        super("[Inv-Common] - For parameter '" + parameter + "' value is not set");
        this.parameter = parameter;
    }

    public SQLParameterNotSetException(Integer parameter) {
        // A null position becomes a null String, and string concatenation writes it as "null" in
        // the message.
        this(parameter == null ? (String) null : parameter.toString());
    }

    public SQLParameterNotSetException(String parameter, Throwable cause) {
        super("[Inv-Common] - For parameter '" + parameter + "' value is not set", cause);
        this.parameter = parameter;
    }

    public SQLParameterNotSetException(Integer parameter, Throwable cause) {
        this(parameter == null ? (String) null : parameter.toString(), cause);
    }

    public String getParameter() {
        return parameter;
    }
}
