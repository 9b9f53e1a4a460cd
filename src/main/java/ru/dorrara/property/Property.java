/*
 * IProperty implementation with no bean and an empty name. setValue stores the new value first,
 * then notifies listeners only when it differs from the old one by Objects.equals.
 */
package ru.dorrara.property;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Свойство со значением; слушатели вызываются при изменении значения.
 */
public class Property<V> implements IProperty<V> {

    /**
     * A copy-on-write list lets a listener add listeners during notification; listeners added then
     * are not called in that round.
     */
    private final List<ChangeListener<? super V>> listeners = new CopyOnWriteArrayList<>();
    private V value;

    public Property(V value) {
        this.value = value;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public void setValue(V value) {
        V oldValue = this.value;
        this.value = value;
        // Setting 5 over 5, or null over null, notifies nobody.
        if (!Objects.equals(oldValue, value)) {
            listeners.forEach(l -> l.changed(this, oldValue, value));
        }
    }

    @Override
    public Object getBean() {
        return null;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void addListener(ChangeListener<? super V> listener) {
        listeners.add(listener);
    }

}
