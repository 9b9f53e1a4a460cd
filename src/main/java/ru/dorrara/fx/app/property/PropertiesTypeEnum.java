package ru.dorrara.fx.app.property;

/**
 * Наборы свойств приложения.
 */
public enum PropertiesTypeEnum {
    /**
     * Опции приложения: системные свойства Java (ключи AppConstants).
     */
    PRP,
    /**
     * Свойства текущего филиала пользователя (SMR_AppProperties).
     */
    SMR
}
