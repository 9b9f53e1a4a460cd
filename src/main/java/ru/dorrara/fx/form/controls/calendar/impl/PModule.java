package ru.dorrara.fx.form.controls.calendar.impl;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Календарь модуля (ITYPE = 0) или дополнительный календарь (ITYPE = 1), ключ - CCODE.
 */
@Entity
@Table(name = "cal_module")
public class PModule {
    /**
     * CCODE is the primary key, the display text and the only basis of equality.
     */
    private String CCODE;

    public PModule() {
    }

    public PModule(String CCODE) {
        this.CCODE = CCODE;
    }

    /**
     * The JPA annotations sit on the getter, so the entity uses property access.
     */
    @Id
    @Column(name = "CCODE")
    public String getCCODE() {
        return CCODE;
    }

    public void setCCODE(String val) {
        this.CCODE = val;
    }

    @Override
    public String toString() {
        // Shown as the combo text.
        return getCCODE();
    }

    @Override
    public int hashCode() {
        // This agrees with equals because both use only CCODE; a null code hashes to 0.
        return Objects.hashCode(CCODE);
    }

    /**
     * Equal by CCODE, so a module made from a code selects the loaded one in the combo.
     */
    @Override
    public boolean equals(Object obj) {
        // The classes must match exactly, so a subclass instance is never equal. Two modules with
        // null codes are equal.
        return obj != null && getClass() == obj.getClass() && Objects.equals(CCODE, ((PModule) obj).CCODE);
    }
}
