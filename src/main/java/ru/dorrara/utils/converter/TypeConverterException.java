/*
 * Unchecked exception for failed data conversions, reporting a fixed category and title through
 * IExceptionInfo.
 */
package ru.dorrara.utils.converter;

import ru.dorrara.utils.IExceptionInfo;

public class TypeConverterException extends RuntimeException implements IExceptionInfo {
    public TypeConverterException() {
    }

    public TypeConverterException(String message) {
        super(message);
    }

    public TypeConverterException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public TypeConverterException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getCategory() {
        return "TypeConverter";
    }

    @Override
    public String getTitle() {
        return "The data conversion error";
    }

    /**
     * Never returns normally: it always throws, with a message naming the value, the target class
     * and the converter, and the cause attached.
     */
    public static void fromValueToClass(Object value, Class clazz, Throwable throwable, String converter){
        throw new TypeConverterException("Error converting value '"+value+"' in the data type '"+clazz.getName()+"'. Converter: "+converter, throwable);
    }

    /**
     * Like fromValueToClass, but it names the source class instead of a value; a null class gives
     * a NullPointerException instead.
     */
    public static void fromClassToClass(Class fromClass, Class toClass, Throwable throwable, String converter){
        throw new TypeConverterException("Error converting a value of type '"+fromClass.getName()+"' in the data type '"+toClass.getName()+"'. Converter: "+converter, throwable);
    }
}
