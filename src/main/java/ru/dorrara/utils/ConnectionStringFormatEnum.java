/*
 * Names five connection string formats as plain constants without behavior.
 */
package ru.dorrara.utils;

public enum ConnectionStringFormatEnum {
    SQL_PLUS,
    JDBC,
    SQL_INFO,
    SQL_SIMPLE,
    SQL_DB_ALIS
}
