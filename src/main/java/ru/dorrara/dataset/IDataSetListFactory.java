package ru.dorrara.dataset;

import java.util.List;

/**
 * This interface describe list creator for RowSet;
 */
public interface IDataSetListFactory {

    <T> List<T> createDataSetList();
    <T> List<T> createDataSetList(int initialCapacity);
    <T> List<T> createDataSetList(List<T> dataList);
}
