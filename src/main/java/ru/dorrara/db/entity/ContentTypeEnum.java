package ru.dorrara.db.entity;

/**
 * Type of attribute values to be displayed.<br>
 */
public enum ContentTypeEnum  {
    /**
     * Declaration order gives the ordinal values; reordering changes them for any code that stores
     * ordinals.
     */
    DATE, TIME, TIME_NO_SECONDS, DATE_TIME, TIME_DATE, DATE_TIME_DETAIL, TIME_DATE_DETAIL,
    STRING_VALUE, MONEY, PERCENT, INTEGER_VALUE, CURRENCY, PHONE, EMAIL, URL, XML, HTML}
