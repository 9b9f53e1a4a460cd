/*
 * Exposes the mark flag of one IMarkable row as a JavaFX boolean property, so a checkbox cell can
 * read and toggle it directly.
 */
package ru.dorrara.dataset.fx;

import javafx.beans.property.SimpleBooleanProperty;

import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.dataset.mark.IMarkable;

public class MarkBooleanObservableValue<T> extends SimpleBooleanProperty {
    private IMarkable pojoInstance = null;
    private XXIDataSet ds;

    public MarkBooleanObservableValue(XXIDataSet ds) {
        super();
        this.ds = ds;
    }

    /**
     * Rebinds the property to another row and returns itself for chaining; get and set need a row
     * bound first.
     */
    public MarkBooleanObservableValue setPojoInstance(IMarkable pojoInstance) {
        this.pojoInstance = pojoInstance;
        return this;
    }

    @Override
    public void set(boolean newValue) {
        // Writes straight to the row without calling super.set, so the inherited stored value is
        // not updated.
        pojoInstance.setMark(newValue);
    }

    @Override
    public boolean get() {
        return pojoInstance.isMark();
    }
}
