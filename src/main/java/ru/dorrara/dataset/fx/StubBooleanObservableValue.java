/*
 * Adapts one boolean bean property, read and written through IEntityProperty, to a JavaFX
 * BooleanProperty that a table cell can rebind from row to row.
 */
package ru.dorrara.dataset.fx;

import javafx.beans.property.SimpleBooleanProperty;

import ru.dorrara.meta.IEntityProperty;

public class StubBooleanObservableValue extends SimpleBooleanProperty {
    private final IEntityProperty property;
    private Object pojoInstance = null;

    private ICellValueChangeListener cellValueChangeListener;

    public StubBooleanObservableValue(IEntityProperty property, String name, ICellValueChangeListener cellValueChangeListener) {
        // No bean is given to the superclass; getBean below reports the currently bound row
        // instead.
        super(null, name);
        this.cellValueChangeListener = cellValueChangeListener;
        this.property = property;
    }

    public Object getBean() {
        return pojoInstance;
    }

    @Override
    public Boolean getValue() {
        if (pojoInstance == null) return null;
        // Reads from the bound bean on every call; with no bean bound the value is null.
        return (Boolean) property.invokeGetter(pojoInstance);
    }

    public StubBooleanObservableValue setPojoInstance(Object pojoInstance) {
        this.pojoInstance = pojoInstance;
        return this;
    }

    @Override
    public void set(boolean value) {
        // The bean is written and the listener told the name and value before the stored value
        // changes; super.set runs even with no bean, so the property's own value and its JavaFX
        // listeners stay in step.
        if (pojoInstance != null && property != null) {
            property.invokeSetter(pojoInstance, value);
            if (cellValueChangeListener != null)
                cellValueChangeListener.changed(pojoInstance, getName(), value);
        }
        super.set(value);
    }
}
