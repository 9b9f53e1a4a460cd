package ru.dorrara.dataset;

import java.util.List;

/**
 * Интерфейс определяющий параметры источника данных,
 * позиция каждого определяется при помощи числа,
 * т.е. по позиции происходит связывание значения.
 *
 * Parameters are bound to their position in the array.
 */
@FunctionalInterface
public interface ParametersByIndex extends IParameters {

    /**
     * Positional only: name lookups always report absent and return null.
     */
    public default boolean hasParameter(String parameterName){ return false; }
    public default Object getParameter(String parameterName){ return null; }


    Object getParameter(int parameterIndex);

    static ParametersByIndex of(List<Object> list){
        return new ParametersByIndex() {
            @Override
            public Object getParameter(int parameterIndex) {
                // Throws IndexOutOfBoundsException for an index outside the list; check
                // hasParameter first.
                return list.get(parameterIndex);
            }

            @Override
            public boolean hasParameter(int parameterIndex) {
                // Valid indexes are 0 to size-1, e.g. 0..2 for a three element list.
                return parameterIndex > -1 && parameterIndex < list.size();
            }
        };
    }
}
