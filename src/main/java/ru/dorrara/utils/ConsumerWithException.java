package ru.dorrara.utils;

/**
 * Объект, аналогичный {@link java.util.function.Consumer} но с возможностью выбрасывать исключения
 * @param <T> the type of the input to the operation
 */
@FunctionalInterface
public interface ConsumerWithException<T> {

    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t) throws Exception;

}
