package ru.dorrara.fx.app.property;

/**
 * Набор свойств приложения (см. PropertiesTypeEnum).
 */
@FunctionalInterface
public interface AppProperties {

    /**
     * Значение свойства или null, если его нет.
     */
    String getProperty(String key);

    /**
     * "true" в любом регистре даёт true; нет свойства - значение по умолчанию.
     */
    default boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        // The value is trimmed first, so " TRUE " gives true. Any other present value gives false,
        // not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

}
