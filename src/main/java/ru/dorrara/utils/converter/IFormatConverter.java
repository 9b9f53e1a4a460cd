package ru.dorrara.utils.converter;

/**
 * Interface of data type mapper using format (mask) for conversion
 *
 * @param <S> data type to be converted
 */
public interface IFormatConverter<S> extends IConverter<S, String> {
    /**
     * Converts the data from the source type to the target of selected format
     *
     * @param value  data to be converted
     * @param format format string
     * @return converted data
     */
    String to(S value, String format);

    /**
     * Converts the data from the target type of selected format to the source type
     *
     * @param value  data to be converted
     * @param format format string
     * @return converted data
     */
    S from(String value, String format);
}
