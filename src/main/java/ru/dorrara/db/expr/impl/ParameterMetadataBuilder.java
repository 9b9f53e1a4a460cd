/*
 * Turns one parameter's attributes into a ParameterMetadata. The attributes arrive through chained
 * setters, as raw strings or as typed values. build resolves the position, mode, Java type, SQL
 * type and logging flag, and typed setters such as position(int), mode(ParameterMode) and
 * javaType(Class) take precedence over their string forms. Any failure inside build goes to
 * SQLParameterException.onLoadMeta. In every case the finally block resets all fields, so the same
 * builder can be reused for the next parameter.
 */
package ru.dorrara.db.expr.impl;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.SQLType;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.ParameterMode;

import ru.dorrara.db.expr.SQLParameterException;
import ru.dorrara.utils.S;

public class ParameterMetadataBuilder{
    private String     name;
    private String     positionAsStr;
    private String     sqlTypeAsStr;
    private String     modeAsStr;
    private String     defaultValue;
    private String     javaTypeAsStr;
    private String     elementType;
    private String     logValue;

    /**
     * -1 is the sentinel for "no int position given"; build tests it and restores it after every
     * call.
     */
    private int        position = -1;
    private Class      javaType = null;
    private ParameterMode mode     = null;

    public ParameterMetadataBuilder name(String name){
        this.name = name;
        return this;
    }

    /**
     * The text is parsed only inside build, and only when no name is set, so a non-numeric value
     * fails there rather than here.
     */
    public ParameterMetadataBuilder position(String position){
        this.positionAsStr = position;
        return this;
    }

    public ParameterMetadataBuilder position(int position){
        this.position = position;
        return this;
    }

    public ParameterMetadataBuilder sqlType(String sqlTypeAsStr){
        this.sqlTypeAsStr = sqlTypeAsStr;
        return this;
    }

    public ParameterMetadataBuilder mode(String modeAsStr){
        this.modeAsStr = modeAsStr;
        return this;
    }

    public ParameterMetadataBuilder mode(ParameterMode mode){
        this.mode = mode;
        return this;
    }

    public ParameterMetadataBuilder defaultValue(String defaultValueAsStr){
        this.defaultValue = defaultValueAsStr;
        return this;
    }

    public ParameterMetadataBuilder javaType(String javaTypeAsStr){
        this.javaTypeAsStr = javaTypeAsStr;
        return this;
    }

    public ParameterMetadataBuilder javaType(Class javaType){
        this.javaType = javaType;
        return this;
    }

    /**
     * If sqlType is ARRAY, then you can set the type element here
     *
     * @param elementTypeAsStr type element
     * @return this
     */
    public ParameterMetadataBuilder elementType(String elementTypeAsStr){
        this.elementType = elementTypeAsStr;
        return this;
    }

    public ParameterMetadataBuilder logValue(String logValue){
        this.logValue = logValue;
        return this;
    }

    /**
     * Reaches the final return null only if SQLParameterException.onLoadMeta returns instead of
     * throwing. Parse errors, unknown enum names and the explicit exceptions below all pass
     * through that catch.
     */
    public ParameterMetadata build() throws SQLParameterException{
        try {
            // A parameter needs a name, a textual position or an int position set via
            // position(int).
            if (S.isNullOrEmpty(name) && S.isNullOrEmpty(positionAsStr) && position == -1) throw new SQLParameterException("[Inv-Common] - Must specify the name or the position parameter");

            // An int position keeps the result indexed even when a name is also set, while a text
            // position is used only when there is no name. Example: name "id" with positionAsStr
            // "2" stays named at -1, but an empty name with "2" gives index 2.
            int parameterPosition = position;
            if (parameterPosition == -1 && S.isNullOrEmpty(name)) parameterPosition = Integer.parseInt(positionAsStr);

            ParameterMode parameterMode = mode;
            // ParameterMode.valueOf needs the exact constant name, so "INOUT" works and "inout"
            // throws. With neither form set, the mode defaults to IN.
            if (parameterMode == null && ! S.isNullOrEmpty(modeAsStr)) parameterMode = ParameterMode.valueOf(modeAsStr);
            else if (parameterMode == null) parameterMode = ParameterMode.IN;

            Class parameterJavaType = javaType;
            // A value containing a dot is loaded with Class.forName as a fully qualified name.
            // Short names are matched case-insensitively against a fixed set, where "Date" means
            // java.sql.Date, and any other short name leaves the Java type null.
            if (parameterJavaType == null && ! S.isNullOrEmpty(javaTypeAsStr)){
                if (javaTypeAsStr.indexOf('.') != - 1) try {
                    parameterJavaType = Class.forName(javaTypeAsStr);
                } catch (Throwable th){
                    throw new SQLParameterException("[Inv-Common] - Incorrect java type '" + javaTypeAsStr + "'", th);
                }
                else if (javaTypeAsStr.equalsIgnoreCase("long")) parameterJavaType = Long.class;
                else if (javaTypeAsStr.length() == 3 && javaTypeAsStr.equalsIgnoreCase("int") ||
                        javaTypeAsStr.equalsIgnoreCase("integer")) parameterJavaType = Integer.class;
                else if (javaTypeAsStr.equalsIgnoreCase("BigDecimal")) parameterJavaType = BigDecimal.class;
                else if (javaTypeAsStr.equalsIgnoreCase("Date")) parameterJavaType = Date.class;
                else if (javaTypeAsStr.equalsIgnoreCase("LocalDate")) parameterJavaType = LocalDate.class;
                else if (javaTypeAsStr.equalsIgnoreCase("LocalDateTime")) parameterJavaType = LocalDateTime.class;
                else if (javaTypeAsStr.equalsIgnoreCase("String")) parameterJavaType = String.class;
                else if (javaTypeAsStr.equalsIgnoreCase("Boolean")) parameterJavaType = Boolean.class;
            }

            Integer parameterSqlType = null;
            // OUT, INOUT and REF_CURSOR parameters must name an SQL type; only IN parameters may
            // leave it null.
            if (S.isNullOrEmpty(sqlTypeAsStr) && parameterMode != ParameterMode.IN)
                throw new SQLParameterException("[Inv-Common] - Not specified SQL type for the return parameter");

            if (! S.isNullOrEmpty(sqlTypeAsStr)){
                // JDBCType.valueOf also needs the exact constant name, such as "VARCHAR".
                // getVendorTypeNumber then gives the matching java.sql.Types number.
                SQLType pst = JDBCType.valueOf(sqlTypeAsStr);
                if (pst == JDBCType.ARRAY && S.isNullOrEmpty(elementType))
                    throw new SQLParameterException("[Inv-Common] - Do not set type to element of ARRAY");
                // An element type without a dot is passed through S.prepend with the quoted PUBLIC
                // prefix, while one that already contains a dot is kept as given.
                if (! S.isNullOrEmpty(elementType) && elementType.indexOf('.') == - 1)
                    elementType = S.prepend("\"PUBLIC\".", elementType);
                parameterSqlType = pst.getVendorTypeNumber();
            }

            boolean logEnabled = true;
            // Logging stays on unless S.in matches the upper-cased logValue against FALSE, OFF, 0,
            // NO or NONE. Because of the upper-casing, "off" and "Off" act like "OFF".
            if (! S.isNullOrEmpty(logValue))
                logEnabled = ! S.in(logValue.toUpperCase(), "FALSE", "OFF", "0", "NO", "NONE");

            ParameterMetadata pmd = null;
            // Passes true as the sixth argument; the XML loader passes false for the parameters it
            // creates for undeclared placeholders.
            if (parameterPosition == - 1) pmd = new ParameterMetadata(name, parameterSqlType, parameterJavaType, parameterMode, defaultValue, true, elementType, logEnabled);
            else pmd = new ParameterMetadata(Integer.valueOf(parameterPosition), parameterSqlType, parameterJavaType, parameterMode, defaultValue, true, elementType, logEnabled);
            return pmd;

        } catch (Throwable th){
            SQLParameterException.onLoadMeta(th);
        } finally {
            // Runs on success and failure alike, so no value from one build carries into the next.
            name = null;
            positionAsStr = null;
            sqlTypeAsStr = null;
            modeAsStr = null;
            defaultValue = null;
            javaTypeAsStr = null;
            elementType = null;

            javaType = null;
            position = - 1;
            mode = null;
            logValue = null;
        }

        return null;
    }


}
