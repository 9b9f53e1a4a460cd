package ru.dorrara.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Значения параметров по имени (String) или номеру (Integer), в порядке установки.
 */
public class ParametersValues {

    /**
     * LinkedHashMap keeps the order of first setting. Setting a name again replaces its value but
     * keeps its place.
     */
    private final Map<Comparable, Object> values = new LinkedHashMap<>();

    public void setParameter(String parameterName, Object value) {
        values.put(parameterName, value);
    }

    public void forEach(BiConsumer<Comparable, Object> consumer) {
        values.forEach(consumer);
    }

}
