package ru.dorrara.filesearch;

import java.util.Map;

/**
 * Интерфейс для управления состоянием при пошуке фалов по директориям и вывода информации о процессе
 */
public interface IFileSearchState
{
    /**
     * @return Map<String, String> fileSearchInfo
     */
    Map fillMap(Map<String, String> fileSearchInfo) throws Exception;
}
