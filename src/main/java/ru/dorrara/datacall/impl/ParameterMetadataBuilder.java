/*
 * Collects the settings of one call parameter, either as raw strings from configuration or as
 * typed values, and turns them into a ParameterMetadata in build(). The setters only store values
 * and return the builder for chaining. build() validates, converts and defaults those values, then
 * clears every field in its finally block. The typed position, mode and javaType win over their
 * string forms, while for the SQL type the string name wins over the number. Every failure inside
 * build() reaches the caller as a CallException that wraps the cause.
 */
package ru.dorrara.datacall.impl;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.SQLType;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.ParameterMode;

import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.ParameterMetadata;
import ru.dorrara.utils.S;
import ru.dorrara.utils.converter.TypeConverter;

public class ParameterMetadataBuilder {

    //Для инициализации хотя бы одно из полей position или name должно быть задано
    private String name;
    /**
     * Unparsed position from configuration; it is parsed in build() only when neither a typed
     * position nor a name is set.
     */
    private String positionAsStr;
    private String sqlTypeAsStr;
    /**
     * -1 means no numeric SQL type was given; any other value is looked up as a JDBC type number.
     */
    private int sqlType = -1;
    private String modeAsStr;
    private Object defaultValue;
    private String javaTypeAsStr;
    /**
     * Database type name of an ARRAY element or a STRUCT; build() upper-cases it and, when an SQL
     * type is given, checks or adds its schema prefix.
     */
    private String elementType;
    /**
     * Accepts a string word or any value TypeConverter can turn into a Boolean; when unset,
     * build() treats it as true.
     */
    private Object logValue;
    /**
     * Same accepted forms as logValue, but when unset build() treats it as false.
     */
    private Object isReturnValue;

    private int position = -1;
    private Class javaType = null;
    private ParameterMode mode = null;

    /**
     * Schema prefixes used on elementType: names starting with PUBLIC. or SYS. are kept, names
     * starting with XXI. are rejected, and any other name gets PUBLIC. in front.
     */
    private static final String PUBLIC = "PUBLIC.";
    private static final String SYS = "SYS.";
    private static final String XXI = "XXI.";

    public ParameterMetadataBuilder() {
    }

    public ParameterMetadataBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ParameterMetadataBuilder position(String position) {
        this.positionAsStr = position;
        return this;
    }

    public ParameterMetadataBuilder position(int position) {
        this.position = position;
        return this;
    }

    public ParameterMetadataBuilder sqlType(String sqlType) {
        this.sqlTypeAsStr = sqlType;
        return this;
    }

    public ParameterMetadataBuilder sqlType(int sqlType) {
        this.sqlType = sqlType;
        return this;
    }

    public ParameterMetadataBuilder mode(String mode) {
        this.modeAsStr = mode;
        return this;
    }

    public ParameterMetadataBuilder mode(ParameterMode mode) {
        this.mode = mode;
        return this;
    }

    public ParameterMetadataBuilder defaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ParameterMetadataBuilder javaType(String javaType) {
        this.javaTypeAsStr = javaType;
        return this;
    }

    public ParameterMetadataBuilder javaType(Class javaType) {
        this.javaType = javaType;
        return this;
    }

    public ParameterMetadataBuilder elementType(String elementType) {
        this.elementType = elementType;
        return this;
    }

    public ParameterMetadataBuilder logValue(Object logValue) {
        this.logValue = logValue;
        return this;
    }

    public ParameterMetadataBuilder isReturnValue(Object isReturnValue) {
        this.isReturnValue = isReturnValue;
        return this;
    }

    public ParameterMetadata build() throws CallException {
        try {
            // A parameter must be identifiable, so build() fails when the name, the position
            // string and the typed position are all absent.
            if (S.isNullOrEmpty(name) && S.isNullOrEmpty(positionAsStr) && position == -1)
                throw new CallException("[Inv-Common] - Must specify the name or the position parameter");

            // A typed position is kept even when a name is set. The position string is parsed only
            // when there is neither a typed position nor a name, so name "p" with position "3"
            // gives a named parameter. A non-numeric string makes parseInt throw, and that ends up
            // as a CallException.
            int position = this.position;
            if (position == -1 && S.isNullOrEmpty(this.name))
                position = Integer.parseInt(this.positionAsStr);
            
            ParameterMode mode = this.mode;
            if (mode == null) {
                // valueOf needs the exact enum constant name: "INOUT" works, while "inout" throws.
                // With no mode at all the parameter is IN.
                if (!S.isNullOrEmpty(this.modeAsStr))
                    mode = ParameterMode.valueOf(this.modeAsStr);
                else
                    mode = ParameterMode.IN;
            }

            Class javaType = this.javaType;
            if ((javaType == null) && (!S.isNullOrEmpty(javaTypeAsStr))) {
                // A name containing a dot, such as "java.lang.Long", is loaded as a class. Short
                // names are matched case-insensitively against the fixed list below, where "Date"
                // gives java.sql.Date. A short name outside the list, such as "double", leaves
                // javaType null without an error.
                if (javaTypeAsStr.indexOf('.') != -1) {
                    try {
                        javaType = Class.forName(this.javaTypeAsStr);
                    } catch (Throwable th) {
                        throw new CallException("[Inv-Common] - Incorrect java type '" + this.javaTypeAsStr + "'", th);
                    }
                }
                else {
                    if (javaTypeAsStr.equalsIgnoreCase("long"))
                        javaType = Long.class;
                    else
                        if ((javaTypeAsStr.length() == 3 && javaTypeAsStr.equalsIgnoreCase("int")) || javaTypeAsStr.equalsIgnoreCase("integer"))
                            javaType = Integer.class;
                        else {
                            if (javaTypeAsStr.equalsIgnoreCase("BigDecimal"))
                                javaType = BigDecimal.class;
                            else
                                if (javaTypeAsStr.equalsIgnoreCase("Date"))
                                    javaType = Date.class;
                                else
                                    if (javaTypeAsStr.equalsIgnoreCase("LocalDate"))
                                        javaType = LocalDate.class;
                                    else
                                        if (javaTypeAsStr.equalsIgnoreCase("LocalDateTime"))
                                            javaType = LocalDateTime.class;
                                        else
                                            if (javaTypeAsStr.equalsIgnoreCase("String"))
                                                javaType = String.class;
                                            else
                                                if (javaTypeAsStr.equalsIgnoreCase("Boolean"))
                                                    javaType = Boolean.class;
                                                else
                                                    if (javaTypeAsStr.equalsIgnoreCase("Char"))
                                                        javaType = Character.class;
                        }
                }
            }
            
            // The name is upper-cased before the prefix check, so "public.t_list" is recognised as
            // already prefixed.
            if (!S.isNullOrEmpty(elementType))
                elementType = elementType.toUpperCase(); 

            Integer sqlType = null;

            // The SQL type may be omitted only for IN parameters. OUT and INOUT parameters without
            // one are rejected, and sqlType then stays null.
            if (S.isNullOrEmpty(sqlTypeAsStr) && this.sqlType == -1) {
                if (mode != ParameterMode.IN)
                    throw new CallException("[Inv-Common] - Not specified SQL type for the return parameter");
            }
            else {
                SQLType pst;
                // JDBCType.valueOf(String) needs the exact constant name, such as "VARCHAR".
                // valueOf(int) maps a type number, for example 12 to VARCHAR, and throws for an
                // unknown number.
                if (!S.isNullOrEmpty(sqlTypeAsStr))
                    try {
                        pst = JDBCType.valueOf(sqlTypeAsStr);
                    } catch (Exception e) {
                        throw new CallException("[Inv-Common] - '" + this.sqlTypeAsStr + "' illegal name for SQL type");
                    }
                else
                    try {
                        pst = JDBCType.valueOf(this.sqlType);
                    } catch (Exception e) {
                        throw new CallException("[Inv-Common] - '" + this.sqlType + "' illegal number for SQL type");
                    }

                // ARRAY and STRUCT both need elementType.
                if (pst == JDBCType.ARRAY && S.isNullOrEmpty(elementType))
                    throw new CallException("[Inv-Common] - Do not set type to element of ARRAY");

                if (pst == JDBCType.STRUCT) {
                    if (S.isNullOrEmpty(elementType))
                        throw new CallException("[Inv-Common] - Do not set type to element of STRUCT");
                    
                    // A STRUCT java type is optional, but when given it must be a non-primitive
                    // class annotated with @Entity.
                    if (javaType != null && (javaType.isPrimitive() || !javaType.isAnnotationPresent(Entity.class)))
                        throw new CallException("[Inv-Common] - JavaType parameter of the 'STRUCT' must be POJO class with 'Entity' annotation");
                }                   

                //Проверка названия типа на наличие префикса (с окончанием точкой). Добавление префикса в случае его отсутствия
                if (!S.isNullOrEmpty(elementType)) {
                    // "T_ADDR" becomes "PUBLIC.T_ADDR", "SYS.X" is kept, and "XXI.X" is refused.
                    // This block runs only when an SQL type is given; otherwise elementType is
                    // stored upper-cased but unprefixed.
                    if (!elementType.startsWith(PUBLIC) && !elementType.startsWith(SYS)) {
                        if (elementType.startsWith(XXI))
                            throw new IllegalArgumentException("[Inv-Common] - Не допустимо в именах типов ссылаться на объекты БД через имя 'XXI'!");
                        else
                            elementType = S.prepend(PUBLIC, elementType);
                    }
                }

                // Stores the JDBC type number, for example 12 for VARCHAR, rather than the enum
                // itself.
                sqlType = pst.getVendorTypeNumber();
            }

            boolean logValueFlag = true;
            // A string is upper-cased and checked against FALSE, OFF, 0, NO and NONE, and the flag
            // is the negation of that check. So "off" disables logging and "yes" keeps it on.
            // Other value types go through TypeConverter.
            if (this.logValue != null) {
                if (S.isString(this.logValue)) {
                    logValueFlag = !S.in(this.logValue.toString().toUpperCase(), "FALSE", "OFF", "0", "NO", "NONE");
                }
                else
                    logValueFlag = TypeConverter.convert(this.logValue, Boolean.class); 
            }

            // Unlike logValue, this flag is false when nothing is set.
            boolean isReturnValueFlag = false;
            if (this.isReturnValue != null) {
                if (S.isString(this.isReturnValue)) {
                    isReturnValueFlag = !S.in(this.isReturnValue.toString().toUpperCase(), "FALSE", "OFF", "0", "NO", "NONE");
                } else {
                    isReturnValueFlag = TypeConverter.convert(this.isReturnValue, Boolean.class);
                }
            }
            
            ParameterMetadata pmd = null;
            // A position of -1 here means the parameter is identified by name; any other value
            // selects the positional constructor.
            if (position == -1)
                pmd = new ParameterMetadata(this.name, sqlType, javaType, mode, this.defaultValue, true, this.elementType, logValueFlag, isReturnValueFlag);
            else
                pmd = new ParameterMetadata(Integer.valueOf(position), sqlType, javaType, mode, this.defaultValue, true, this.elementType, logValueFlag, isReturnValueFlag);

            return pmd;
        }
        catch (Throwable th) {
            // Every error raised in the try block is wrapped again here, including the
            // CallException and IllegalArgumentException thrown above.
            throw new CallException("[Inv-Common] - Error loading information about a parameter", th);
        }
        finally {
            // The builder is reset whether build succeeds or fails, so one instance can be reused
            // for the next parameter without leaking values.
            this.name = null;
            this.positionAsStr = null;
            this.sqlTypeAsStr = null;
            this.sqlType = -1;
            this.modeAsStr = null;
            this.defaultValue = null;
            this.javaTypeAsStr = null;
            this.elementType = null;
            this.javaType = null;
            this.position = -1;
            this.mode = null;
            this.logValue = null;
            this.isReturnValue = null;
        }
    }
}
