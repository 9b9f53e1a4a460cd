package ru.dorrara.utils.converter;

/**
 * Interface of data type mapper
 *
 * @param <S> source data type
 * @param <T> target data type
 */
public interface IConverter<S, T> {
    /**
     * Converts the data from the source type to the target
     *
     * @param value data to be converted
     * @return converted data
     */
    T to(S value);

    /**
     * Converts the data from the target type to the source
     *
     * @param value data to be converted
     * @return data in source type
     */
    S from(T value);
}
