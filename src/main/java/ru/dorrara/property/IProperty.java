/*
 * Contract of a value holder that notifies listeners, passing each one the property, its old value
 * and its new value.
 */
package ru.dorrara.property;

/**
 * Свойство со значением и слушателями его изменения.
 */
public interface IProperty<T> {

    @FunctionalInterface
    interface ChangeListener<T> {
        void changed(IProperty<? extends T> property, T oldValue, T newValue);
    }

    T getValue();

    void setValue(T value);

    Object getBean();

    String getName();

    void addListener(ChangeListener<? super T> listener);

}
