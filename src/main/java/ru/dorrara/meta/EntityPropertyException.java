/*
 * Unchecked exception for failures in entity property access. Its helpers always throw it, with a
 * message naming the property and the accessor.
 */
package ru.dorrara.meta;

/**
 * При работе с полями сущности.
 */

public class EntityPropertyException extends RuntimeException {
    public EntityPropertyException() {
    }

    public EntityPropertyException(String message) {
        super(message);
    }

    public EntityPropertyException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityPropertyException(Throwable cause) {
        super(cause);
    }

    /**
     * propertyType must be non-null, or getName throws a NullPointerException in place of this
     * exception.
     */
    public static void throwOnInvokeSetter(String propertyName, Class propertyType, String setterName, Object value,
            Throwable th) {

        StringBuilder sb = new StringBuilder();
        // For property x, setter setX, type Integer and a String value, the message reads: Error
        // when calling set (setX)  for property 'x, type 'java.lang.Integer', parameter type -
        // java.lang.String.
        sb.append("Error when calling set ").append(setterName == null ? "" : "(" + setterName + ") ")
                .append(" for property '").append(propertyName)
                .append(", type '").append(propertyType.getName()).append("', ")
                .append("parameter type - ").append(value == null ? "null" : value.getClass().getName());

        throw new EntityPropertyException("[Inv-Common] - " + sb.toString(), th);
    }

    /**
     * A null getterName drops the parenthesized part, leaving just the property name.
     */
    public static void throwOnInvokeGetter(String propertyName, String getterName, Throwable th) {
        throw new EntityPropertyException("[Inv-Common] - Error when calling  get " +
                (getterName == null ? "" : "(" + getterName + ") ") + " for property " + propertyName, th
        );
    }
}
