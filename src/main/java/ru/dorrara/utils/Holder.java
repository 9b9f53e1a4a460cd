package ru.dorrara.utils;

/**
 * Изменяемый контейнер для одного значения.
 */
public class Holder<T> {

    /**
     * Public field, so a lambda can write a result through a final reference.
     */
    public T value;

    public Holder(T value) {
        this.value = value;
    }

}
