package ru.dorrara.utils;

import java.util.Map;

@FunctionalInterface
public interface IDumpable {
    /**
     * Формирует слепок состояния объекта
     * @param status заполняемый слепок, переданный в метод извне
     */
    public void dump(final Map<String, Object> status);
}
