package ru.dorrara.dataset;

import java.util.Map;

/**
 * Интерфейс определяющий параметры источника данных,
 * обычно используется при работе с данными,
 * в котором позиция каждого параметра не важна,
 * а определяется при помощи имени,
 * т.е. по имени происходит связывание значения.
 *
 * Parameters are bound to their name in the  map.
 *
 * for extract value used getParameter(parameterName)
 */

@FunctionalInterface
public interface ParametersByName extends IParameters {

    /**
     * Name based only: index lookups always report absent and return null.
     */
    default boolean hasParameter(int parameterIndex){ return false; }
    default  Object getParameter(int parameterIndex){ return null; }
    public Object getParameter(String parameterName);

    static ParametersByName of(Map<String, Object> map){
        return new ParametersByName() {
            @Override
            public Object getParameter(String parameterName) {
                // Returns null both for a missing key and for a key mapped to null; hasParameter
                // tells them apart.
                return map.get(parameterName);
            }

            @Override
            public boolean hasParameter(String parameterName) {
                // containsKey reports true for keys mapped to null.
                return map.containsKey(parameterName);
            }
        };
    }
}
