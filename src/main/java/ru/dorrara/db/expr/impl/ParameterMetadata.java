/*
 * Describes one SQL parameter: its name or position, SQL type, mode, default value, array element
 * type and log flag. When no Java type is given, it is derived from the SQL type. It also collects
 * the 1-based JDBC placeholder indexes where the parameter is substituted. Only
 * addJDBCStatementIndex adds to that list, and getJDBCStatementIndexes exposes it read-only.
 * AbstractWorkBase uses these indexes to set values and register OUT parameters, and
 * ExpressionMetadata uses them to list the indexes whose values are not logged.
 */
package ru.dorrara.db.expr.impl;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Parameter;
import javax.persistence.ParameterMode;

/** *****************************************************************************************************
 * Значения параметра по умолчанию, типа в {@linkplain java.sql.Types} и список соответствующих индексов
 * для всех подстановок в jdbcstement выражении для данного параметра
 */
public class ParameterMetadata implements Parameter {
    /** Имя параметра */
    private final String name;
    /** Позиция параметра */
    private final Integer position;
    /** Тип параметра */
    private final Integer sqlType;
    /** Режим параметра */
    private final javax.persistence.ParameterMode mode;
    /** Значение по умолчанию */
    private final Object defaultValue;
    /** Java тип параметра */
    private final Class javaType;
    /** Индексы в списке параметров */
    private final List<Integer> indexList = new ArrayList<>();
    /** Признак использования в виде {@link AbstractWorkBase#namedParametersValue} или только в {@link AbstractWorkBase#preparedSqlText}  */
    private final boolean isDefInParameterList;
    /** Тип элементов в массиве */
    private final String elementType;
    /** Признак логирования значения параметра */
    private final boolean logValue;

    /**
     * Named form: position is set to null, so isIndexed returns false.
     */
    public ParameterMetadata(final String name, final Integer sqlType, final Class javaType, final ParameterMode mode, final Object defaultValue, final boolean isDefInParameterList, String elementType, boolean logValue) {
        this.name = name;
        this.position = null;
        this.sqlType = sqlType;
        this.mode = mode;
        this.defaultValue = defaultValue;
        this.isDefInParameterList = isDefInParameterList;
        this.elementType = elementType;
        // The Java type is derived only when none is passed. For example, NUMERIC with a null
        // javaType gives BigDecimal. A null SQL type, or a code getJavaType does not list, leaves
        // the Java type null.
        if(javaType == null && sqlType != null) {
            this.javaType = getJavaType(sqlType);
        } else {
            this.javaType = javaType;
        }
        this.logValue = logValue;
    }

    /**
     * Positional form: name is null, so isIndexed returns true even if position is null too.
     */
    public ParameterMetadata(final java.lang.Integer position, Integer sqlType, final Class javaType, final ParameterMode mode, final Object defaultValue, final boolean isDefInParameterList, String elementType, boolean logValue) {
        this.name = null;
        this.position = position;
        this.sqlType = sqlType;
        this.mode = mode;
        this.defaultValue = defaultValue;
        this.isDefInParameterList = isDefInParameterList;
        this.elementType = elementType;
        if(javaType == null && sqlType != null) {
            this.javaType = getJavaType(sqlType);
        } else {
            this.javaType = javaType;
        }
        this.logValue = logValue;
    }

    /**
     * Maps a java.sql.Types code to the class that output values are converted into. Codes not
     * listed here, such as ARRAY or REF_CURSOR, return null.
     */
    private static Class getJavaType(final int sqlType) {
        switch (sqlType) {
            case Types.VARCHAR:
            case Types.CHAR:
                return java.lang.String.class;
            case Types.BIGINT:
                return Long.class;
            case Types.BIT:
                return java.lang.Boolean.class;
            case Types.INTEGER:
                return java.lang.Integer.class;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return java.math.BigDecimal.class;
            case Types.SMALLINT:
                return java.lang.Short.class;
            case Types.LONGVARCHAR:
                return java.lang.String.class;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class;
            case Types.TINYINT:
                return java.lang.Byte.class;
            case Types.DOUBLE:
                return Double.class;
            case Types.FLOAT:
            case Types.REAL:
                return java.lang.Float.class;
            // Date and time codes map to java.time classes, not to java.sql.Timestamp, Date or
            // Time.
            case Types.TIMESTAMP:
                return java.time.LocalDateTime.class;
            case Types.DATE:
                return java.time.LocalDate.class;
            case Types.TIME:
                return java.time.LocalTime.class;
            default:
                return null;
        }
    }

    /**
     * The result depends only on name being null, not on whether position is set.
     */
    public boolean isIndexed() {
        return name == null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public java.lang.Integer getPosition() {
        return position;
    }

    public Integer getSQLType() {
        return sqlType;
    }

    public ParameterMode getMode() {
        return mode;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * AbstractWorkBase.getParameterValue uses this as the target class for TypeConverter; when it
     * is null, that method uses Jt2St.r_convert instead.
     */
    @Override
    public Class getParameterType() {
        return javaType;
    }
    /**
     * Список индексов, которые заменяются одним параметром...
     *
     * @return * List<Integer>
     */
    public List<Integer> getJDBCStatementIndexes() {
        // Returns a read-only view of the live list, so later additions show through it. OUT
        // registration and reading use get(0), so an OUT parameter needs at least one index.
        return Collections.unmodifiableList(indexList);
    }

    /**
     * Добавление индекса заменяемого параметра
     * <pre>
     *   - для indexList индекс переводится в начинающийся с 1
     * </pre>
     * @param index - индекс в выражении начинающийся с 0
     */
    public void addJDBCStatementIndex(int index) {
        // Shifts a 0-based source index to JDBC's 1-based numbering: 0 is stored as 1. Duplicate
        // indexes are not checked.
        indexList.add(index+1);
    }

    /** *******************************************
     * Признак использования в виде {@link AbstractWorkBase#namedParametersValue} или только в {@link AbstractWorkBase#preparedSqlText}
     *
     * @return * boolean
     */
    public boolean isDefInParameterList() {
        // When this is true, the AbstractWorkBase constructor puts the default value into
        // namedParametersValue, and only for a named parameter that has a prepared statement.
        return isDefInParameterList;
    }

    /**
     * This is used as the SQL type name in registerOutParameter. getArrayValue also uses it as the
     * constructor name, for example "begin ? := T( ?,?); end;" for a list of two items.
     */
    public String getElementType() {
        return elementType;
    }

    /**
     * When this is false, ExpressionMetadata appends this parameter's JDBC indexes to the "--lhv:"
     * line it adds to the SQL text.
     */
    public boolean isLogValue() {
        return logValue;
    }
}
