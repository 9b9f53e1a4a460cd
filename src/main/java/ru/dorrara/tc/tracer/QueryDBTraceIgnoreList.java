package ru.dorrara.tc.tracer;

/**
 * Вызовы, которые трассировщик запросов не записывает: служебное чтение файла трассировки
 * сервера (первый элемент - чтение следующей порции файла, открытого UTIL_TRACE.OpenUDumpFile).
 */
public class QueryDBTraceIgnoreList {

    /**
     * Each entry is a JDBC call-escape string. Only one call is listed.
     */
    public static String[] exprList = {"{?=call UTIL_TRACE.ReadUDumpFile()}"};

}
