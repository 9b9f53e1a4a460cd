/*
 * Signals a parameter that was not found, keeping its name or index as text for getParameter.
 */
package ru.dorrara.db.expr;

public class SQLParameterNotFoundException extends SQLParameterException {
    final String parameter;

    public SQLParameterNotFoundException(String parameter) {
        super ("Parameter '" + parameter + "' is not found");
        this.parameter = parameter;
    }
    
    public SQLParameterNotFoundException(Integer parameter) {
        // An index becomes its decimal string, so 3 is stored as "3"; the (String) cast picks the
        // String constructor when the index is null.
        this(parameter == null ? (String) null : parameter.toString());
    }

    public SQLParameterNotFoundException(String parameter, Throwable cause) {
        super("Parameter '" + parameter + "' is not found", cause);
        this.parameter = parameter;
    }
    
    public SQLParameterNotFoundException(Integer parameter, Throwable cause) {
        this(parameter == null ? (String) null : parameter.toString(), cause);
    }

    public String getParameter() {
        return parameter;
    }
}
