/*
 * Callback receiving the bean, property name and new value of an edited cell.
 */
package ru.dorrara.dataset.fx;

public interface ICellValueChangeListener {
    void changed(Object bean, String propertyName, Object value);
}
