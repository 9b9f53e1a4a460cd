/*
 * Maps JDBC type codes from java.sql.Types to Java classes and back, and adjusts values on their
 * way to and from JDBC. get(int) names the class expected for a type code, get(Class) picks a code
 * for a class, convert turns Boolean, Character and java.time values into other types through
 * TypeConverter, and r_convert turns java.sql.Date and Timestamp back into java.time values. All
 * methods are static and keep no state.
 */
package ru.dorrara.utils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.RowId;
import java.sql.SQLData;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import ru.dorrara.utils.converter.TypeConverter;

//Соответствие Java типов и типов java.sql.Types
public class Jt2St {
    
    /**
     * Several codes share one class, for example CHAR, VARCHAR and LONGVARCHAR all giving String,
     * so the code cannot be recovered from the class alone.
     */
    public static Class get(int sqlType) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return String.class;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return BigDecimal.class;
            case Types.BIT:
                return Boolean.class;
            case Types.TIMESTAMP:
                return Timestamp.class;
            case Types.INTEGER:
                return Integer.class;
            case Types.SMALLINT:
                return Short.class;
            case Types.TINYINT:
                return Byte.class;
            case Types.BIGINT:
                return Long.class;
            case Types.REAL:
            // REAL and FLOAT both give Float; only DOUBLE gives Double.
            case Types.FLOAT:
                return Float.class;
            case Types.DOUBLE:
                return Double.class;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class;
            case Types.DATE:
                return Date.class;
            case Types.TIME:
                return Time.class;
            case Types.BLOB:
                return Blob.class;
            case Types.CLOB:
                return Clob.class;
            case Types.JAVA_OBJECT:
                return Object.class;
            case Types.ARRAY:
                return java.sql.Array.class;
        }
        // Codes not listed, such as STRUCT, ROWID or NULL, give null rather than an exception.
        return null;
    }
    
    /**
     * Checks run in order, exact class matches first, then assignability to InputStream and
     * SQLData, so a FileInputStream gives BINARY while an unmatched class throws
     * IllegalArgumentException; a null class yields Types.NULL.
     */
    public static int get(Class clazz) {
        if (clazz == null) {
            return Types.NULL;
        }
        if (clazz == Character.class) {
            return Types.CHAR;
        }

        if (clazz == String.class) {
            return Types.VARCHAR;
        }
        if (U.in(clazz, Boolean.class, boolean.class)) {
            return Types.INTEGER;
        }
        if (clazz == Byte.class) {
            return Types.TINYINT;
        }
        if (U.in(clazz, Integer.class, Short.class)) {
            return Types.INTEGER;
        }
        if (clazz == Long.class) {
            return Types.BIGINT;
        }
        if (clazz == BigDecimal.class) {
            return Types.DECIMAL;
        }
        if (U.in(clazz, Float.class, Double.class)) {
            return Types.DOUBLE;
        }
        if (U.in(clazz, byte[].class, Byte[].class)){ 
            return Types.BINARY;
        }
        // This is java.sql.Date; java.util.Date is matched separately below, and because checks
        // compare exact classes, a Timestamp, itself a java.util.Date subclass, reaches its own
        // TIMESTAMP branch.
        if (clazz == Date.class) {
            return Types.DATE;
        }
        if (clazz == java.time.LocalDate.class) {
            return Types.DATE;
        }

        if (clazz == java.util.Date.class) {
            return Types.DATE;
        }
        if (clazz == java.time.LocalDateTime.class) {
            return Types.TIMESTAMP;
        }
        if (clazz == Time.class) {
            return Types.TIME;
        }
        if (clazz == java.time.LocalTime.class) {
            return Types.TIME;
        }
        if (clazz == Timestamp.class) {
            return Types.TIMESTAMP;
        }
        // Clob, Blob, Array, Struct and RowId are interfaces, so these exact checks match only
        // when the interface class itself is passed; classes implementing them fall through to the
        // checks below.
        if (clazz == Clob.class) {
            return Types.CLOB;
        }
        if (clazz == Blob.class) {
            return Types.BLOB;
        }
        if (clazz == Array.class) {
            return Types.ARRAY;
        }
        if (clazz == Struct.class) {
            return Types.STRUCT;
        }
        if (clazz == RowId.class) {
            return Types.ROWID;
        }
        if (clazz == Object.class) {
            return Types.JAVA_OBJECT;
        }
        if (InputStream.class.isAssignableFrom(clazz)) {
            return Types.BINARY;
        }
        if (SQLData.class.isAssignableFrom(clazz)) {
            return Types.STRUCT;
        }
        throw new IllegalArgumentException("[Inv-Common] - No conversion in SQLType for " + clazz.getName());
    }

    //Подготовка Java01 -> Java02 (Java01 -> JDBC)
    public static Object convert(Object value) {
        if (value == null) {
            return null;
        }

        final Class clazz = value.getClass();

        // A Boolean is passed on as the Integer that TypeConverter is asked for.
        if (clazz == Boolean.class) {
            return TypeConverter.convert(value, Integer.class);
        }
        if (clazz == java.time.LocalDate.class) {
            return TypeConverter.convert(value, Date.class);
        }
        // LocalTime is also turned into a Timestamp, not a java.sql.Time, so after r_convert it
        // comes back as a LocalDateTime rather than a LocalTime.
        if (U.in(clazz, java.time.LocalDateTime.class, java.time.LocalTime.class)) {
            return TypeConverter.convert(value, Timestamp.class);
        }
        //Character передается в JDBC как String
        if (clazz == Character.class) {
            return TypeConverter.convert(value, String.class);
        }
        //Прочие типы передаем как есть
        return value;
    }

    //Обратное преобразование Java02 -> Java01 (JDBC -> Java01)
    public static Object r_convert(Object value) {
        if (value == null) {
            return null;
        }

        final Class clazz = value.getClass();

        // Exact class checks: java.sql.Time, subclasses of Date or Timestamp and all other values
        // come back unchanged.
        if (clazz == java.sql.Date.class) {
            return TypeConverter.convert(value, java.time.LocalDate.class);
        }
        if (clazz == java.sql.Timestamp.class) {
            return TypeConverter.convert(value, java.time.LocalDateTime.class);
        }
        return value;
    }
}
