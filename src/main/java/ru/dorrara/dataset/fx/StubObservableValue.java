/*
 * Adapts one object-valued bean property, read and written through IEntityProperty, to a JavaFX
 * property that a table cell can rebind from row to row, reporting edits to an optional
 * ICellValueChangeListener.
 */
package ru.dorrara.dataset.fx;

import javafx.beans.property.SimpleObjectProperty;

import ru.dorrara.meta.IEntityProperty;

public class StubObservableValue extends SimpleObjectProperty {
    private final IEntityProperty property;

    private Object pojoInstance = null;
    /**
     * Name passed to the change listener; the superclass itself is created without a name.
     */
    private String propertyName = null;

    private ICellValueChangeListener cellValueChangeListener;

    public StubObservableValue(IEntityProperty property, String propertyName, ICellValueChangeListener cellValueChangeListener) {
        super();
        this.propertyName = propertyName;
        this.cellValueChangeListener = cellValueChangeListener;
        this.property = property;
    }


    @Override
    public Object getValue() {
        // The value comes from the bean on every call; with no bean or no property it is null.
        if (pojoInstance != null && property != null) {
            return property.invokeGetter(pojoInstance);
        }
        return null;
    }


    public StubObservableValue setPojoInstance(Object pojoInstance) {
        this.pojoInstance = pojoInstance;
        return this;
    }

    @Override
    public void setValue(Object value) {
        // Writes through to the bean and notifies the listener, but super.setValue is not called,
        // so the stored value and JavaFX listeners are untouched; with no bean bound the call has
        // no effect.
        if (pojoInstance != null && property != null) {
            property.invokeSetter(pojoInstance, value);
            if (cellValueChangeListener != null)
                cellValueChangeListener.changed(pojoInstance, propertyName, value);
        }
    }


}
