package ru.dorrara.priv.tools.data.util;

import java.util.Date;

import ru.dorrara.priv.tools.dcont.DContError;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Преобразования значений к базовым типам. Строки разбираются через TypeConverter; если значение
 * не приводится, генерируется DContError.
 */
public class DataUtils {

    /**
     * Both a conversion failure and a null result become DContError naming the target type.
     * Callers therefore never get null or the converter's own exception.
     */
    private static Number asNumber(Object val, String type) {
        Number n = null;
        try {
            n = TypeConverter.convert(val, Number.class);
        } catch (RuntimeException ex) {
            throw new DContError("Ошибка приведения к <" + type + ">", ex);
        }
        // Unlike toSqlDate, a null result here is an error.
        if (n == null) {
            throw new DContError("Ошибка приведения к <" + type + ">: пустое значение");
        }
        return n;
    }

    public static short asShort(Object val) {
        // Narrowing wraps out-of-range values; for example, 70000 gives 4464.
        return asNumber(val, "short").shortValue();
    }

    public static int asInt(Object val) {
        // Any fraction in the Number is truncated toward zero; for example, 2.7 gives 2.
        return asNumber(val, "int").intValue();
    }

    public static long asLong(Object val) {
        return asNumber(val, "long").longValue();
    }

    public static float asFloat(Object val) {
        return asNumber(val, "float").floatValue();
    }

    public static double asDouble(Object val) {
        return asNumber(val, "double").doubleValue();
    }

    /**
     * Дата из значения; для null или пустой строки возвращается ifNull.
     */
    public static Date toDate(Object val, Date ifNull) {
        // A Date instance, including a subclass such as java.sql.Timestamp, is returned as is,
        // without a copy.
        if (val instanceof Date) {
            return (Date) val;
        }
        java.sql.Date d = toSqlDate(val);
        // The null result passes through to ifNull. Otherwise the value is copied into a plain
        // java.util.Date with the same milliseconds.
        return d == null ? ifNull : new Date(d.getTime());
    }

    /**
     * java.sql.Date из даты или строки вида yyyy-MM-dd, dd.MM.yyyy, yyyy-MM-dd HH:mm:ss;
     * null или пустая строка дают null.
     */
    public static java.sql.Date toSqlDate(Object val) {
        try {
            // Unlike the number methods, a null result is returned rather than thrown.
            return TypeConverter.convert(val, java.sql.Date.class);
        } catch (RuntimeException ex) {
            throw new DContError("Ошибка приведения к <java.sql.Date>", ex);
        }
    }
}
