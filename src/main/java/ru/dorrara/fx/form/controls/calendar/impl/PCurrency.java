/*
 * Persistence entity for one row of the cur table, identified only by its CCURISO code. Equality,
 * hash code, string form and ordering all depend on that code alone.
 */
package ru.dorrara.fx.form.controls.calendar.impl;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cur")
public class PCurrency  implements Comparable<PCurrency> {
    private String CCURISO;

    public PCurrency() {
    }

    /**
     * Used to preselect a default currency; equality by code lets it match the loaded row with the
     * same code.
     */
    public PCurrency(String CCURISO) {
        this.CCURISO = CCURISO;
    }

    @Id
    @Column(name = "CCURISO")
    public String getCCURISO() {
        return CCURISO;
    }

    public void setCCURISO(String val) {
        this.CCURISO = val;
    }

    /**
     * The code is the text shown in the calendar combo box.
     */
    @Override
    public String toString() {
        return getCCURISO();
    }

    @Override
    public int hashCode() {
        // With code hash h the result is 41 * 7 + h = 287 + h, consistent with equals.
        int hash = 7;
        hash = 41 * hash + Objects.hashCode(this.CCURISO);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PCurrency other = (PCurrency) obj;
        if (!Objects.equals(this.CCURISO, other.CCURISO)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(PCurrency other) {
        // Orders currencies by the natural string order of their codes.
        int last = this.CCURISO.compareTo(other.CCURISO);
        return last == 0 ? this.CCURISO.compareTo(other.CCURISO) : last;
    }
}
