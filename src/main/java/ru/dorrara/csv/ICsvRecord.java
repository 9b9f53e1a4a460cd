/*
 * One parsed CSV row, read by position or header name, with metadata.
 */
package ru.dorrara.csv;

import java.util.Iterator;

public interface ICsvRecord {

    ICsvMetaData getMetaData();

    Iterator<String> values();

    int size();

    String get(int index);

    String get(String name);

    long getRecordNum();

}
