/*
 * Describes one statement or procedure parameter: its identity by name or by position, JDBC SQL
 * type, mode, default value, Java type, and the JDBC placeholder indexes it binds to. All
 * descriptive fields are fixed at construction; only the list of statement indexes grows
 * afterwards, through `addJDBCStatementIndex`. When no Java type is given, one is derived from the
 * SQL type. The class also serves as a `javax.persistence.Parameter` for name, position and type.
 */
package ru.dorrara.datacall;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Parameter;
import javax.persistence.ParameterMode;

public class ParameterMetadata implements Parameter {

    /**
     * parameter name.
     */
    private final String name;
    /**
     * parameter position.
     */
    private final Integer position;
    /**
     * parameter type see java.sql.Types.
     */
    private final Integer sqlType;
    /**
     * parameter mode. see javax.persistence.ParameterMode.
     */
    private final ParameterMode mode;
    /**
     * parameter default value.
     */
    private final Object defaultValue;
    /**
     * parameter java type.
     */
    private final Class javaType;

    /**
     * 1-based JDBC statement parameter indexes.
     */
    private final List<Integer> indexList = new ArrayList();
    private final boolean isDefInParameterList;
    /**
     * Collection type name used for ARRAY parameters, such as `T_TAB_VARCHAR2_2000` in
     * `DbmsSqlWork`.
     */
    private final String elementType;
    private final boolean logValue;
    /**
     * Marks the parameter that receives a function's return value, as the `ret` parameter of
     * `DbmsSqlWork` does.
     */
    private final boolean isReturnValue;

    /**
     * Helper constructor used when parameter-name-support is utilized.
     *
     * @param name parameter name
     * @param sqlType parameter type see java.sql.Types
     * @param javaType java type for parameter
     * @param mode parameter mode. see javax.persistence.ParameterMode
     */
    public ParameterMetadata(String name, Integer sqlType, Class javaType,
            ParameterMode mode, Object defaultValue, boolean isDefInParameterList,
            String elementType, boolean logValue, boolean isReturnValue) {
        this.name = name;
        this.isReturnValue = isReturnValue;
        // Named form: the position stays null, so `getPosition` reports no position.
        this.position = null;
        this.sqlType = sqlType;
        this.mode = mode;
        this.defaultValue = defaultValue;
        this.isDefInParameterList = isDefInParameterList;
        this.elementType = elementType;
        // An explicit `javaType` always takes precedence. Otherwise it is derived from the SQL
        // type (for example, `Types.VARCHAR` gives `String.class`); with no `sqlType` either, it
        // stays null.
        if (javaType == null && sqlType != null) {
            this.javaType = getJavaType(sqlType);
        } else {
            this.javaType = javaType;
        }

        this.logValue = logValue;
    }

    /**
     * Helper constructor used when only positional parameters are used.
     *
     * @param position parameter position
     * @param sqlType parameter sqlType see java.sql.Types
     * @param mode parameter mode. see ParameterMode
     */
    public ParameterMetadata(Integer position, Integer sqlType, Class javaType,
            ParameterMode mode, Object defaultValue, boolean isDefInParameterList,
            String elementType, boolean logValue, boolean isReturnValue) {
        this.isReturnValue = isReturnValue;
        // Positional form: the name is null, which is exactly what `isIndexed` tests.
        this.name = null;
        this.position = position;
        this.sqlType = sqlType;
        this.mode = mode;
        this.defaultValue = defaultValue;
        this.isDefInParameterList = isDefInParameterList;
        this.elementType = elementType;
        // Same derivation as the named constructor. `sqlType` is unboxed only after the null
        // check, so a null `sqlType` cannot throw here.
        if (javaType == null && sqlType != null) {
            this.javaType = getJavaType(sqlType);
        } else {
            this.javaType = javaType;
        }

        this.logValue = logValue;
    }

    /**
     * @param sqlType parameter type see java.sql.Types
     * @return parameter сlass
     */
    private static Class getJavaType(int sqlType) {
        // Codes not listed, such as `Types.ARRAY` or `Types.CLOB`, fall through to null, leaving
        // the parameter without a Java type.
        switch (sqlType) {
            case Types.INTEGER:
                return Integer.class;
            case Types.BIGINT:
                return Long.class;
            case Types.SMALLINT:
                return Short.class;
            case Types.BIT:
                return Boolean.class;
            // FLOAT and REAL both map to `Float`, just as DECIMAL and NUMERIC both map to
            // `BigDecimal`.
            case Types.FLOAT:
            case Types.REAL:
                return Float.class;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return BigDecimal.class;
            case Types.DOUBLE:
                return Double.class;
            case Types.TINYINT:
                return Byte.class;
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
                return String.class;
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARBINARY:
                return byte[].class;
            // Date and time codes map to `java.time` types, not to the `java.sql` ones.
            case Types.DATE:
                return LocalDate.class;
            case Types.TIME:
                return LocalTime.class;
            case Types.TIMESTAMP:
                return LocalDateTime.class;
        }
        return null;
    }

    /**
     * Decided by the name alone, so an instance built through the named constructor with a null
     * name also counts as indexed.
     */
    public boolean isIndexed() {
        return name == null;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPosition() {
        return this.position;
    }

    public Integer getSQLType() {
        return this.sqlType;
    }

    public ParameterMode getMode() {
        return this.mode;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Class getParameterType() {
        return javaType;
    }

    /**
     * A read-only view over the live list: indexes added later also appear in a view already
     * handed out, but callers cannot modify it.
     */
    public List<Integer> getJDBCStatementIndexes() {
        return Collections.unmodifiableList(indexList);
    }

    /**
     * One parameter can be bound at several placeholders, so indexes accumulate in call order and
     * duplicates are kept. For example, adding 0 and then 3 yields `[1, 4]`.
     */
    public void addJDBCStatementIndex(int index) {
        // Statement' parameters are 1-based, positions are 0-based
        indexList.add(index + 1);
    }

    public boolean isDefInParameterList() {
        return isDefInParameterList;
    }

    public String getElementType() {
        return elementType;
    }

    public boolean isLogValue() {
        return logValue;
    }

    public boolean isReturnValue() {
        return isReturnValue;
    }
}
