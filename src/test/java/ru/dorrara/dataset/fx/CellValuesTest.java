/*
 * Checks that the fx cell values read and write a property of whichever row is currently bound,
 * and report each write to an ICellValueChangeListener as the row, property name and new value.
 * MarkBooleanObservableValue does the same for the row's mark flag.
 */
package ru.dorrara.dataset.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;

import org.junit.jupiter.api.Test;

import ru.dorrara.dataset.mark.MarkableBase;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;

class CellValuesTest {

    public static class Row extends MarkableBase {
        private String name;
        private Boolean active;

        Row(String name, Boolean active) {
            this.name = name;
            this.active = active;
        }

        public Object getMarkID1() {
            return name;
        }

        @Column(name = "NAME")
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Column(name = "ACTIVE")
        public Boolean getActive() {
            return active;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }
    }

    /**
     * Each listener entry is built after the write, so it holds the row's new name, as in
     * "b2.name=b2".
     */
    @Test
    void cellValuesFollowTheRowTheyAreBoundTo() {
        IEntityMetaData<Row> md = EntityMetadataFactory.getEntityMetaData(Row.class);
        List<String> changes = new ArrayList<>();
        ICellValueChangeListener l = (bean, p, v) -> changes.add(((Row) bean).getName() + "." + p + "=" + v);
        StubObservableValue name = new StubObservableValue(md.getProperty("NAME"), "name", l);
        StubBooleanObservableValue active = new StubBooleanObservableValue(md.getProperty("ACTIVE"), "active", l);
        Row a = new Row("a", true), b = new Row("b", false);

        // Before a row is bound, both values read null.
        assertNull(name.getValue());
        assertNull(active.getValue());
        // setPojoInstance returns the value itself, so binding and reading can chain, and
        // rebinding to b switches what is read.
        assertEquals("a", name.setPojoInstance(a).getValue());
        assertEquals("b", name.setPojoInstance(b).getValue());
        // The write goes into the bound row b and is reported to the listener.
        name.setValue("b2");
        assertEquals("b2", b.getName());
        assertTrue(active.setPojoInstance(a).getValue());
        active.set(false);
        assertFalse(a.getActive());
        // Only the two writes appear here. The binds and reads report nothing.
        assertEquals(List.of("b2.name=b2", "a.active=false"), changes);

        // Setting the mark through the value changes only the bound row b. After rebinding to a,
        // which was never marked, the value reads false.
        MarkBooleanObservableValue<Row> mark = new MarkBooleanObservableValue<>(null);
        mark.setPojoInstance(b).set(true);
        assertTrue(b.isMark());
        assertFalse(mark.setPojoInstance(a).get());
    }
}
