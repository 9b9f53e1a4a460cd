/*
 * Holds one row of the branch list: its level (1 for a top-level entry and 2 for a sub-branch in
 * the shown query), display name, SMR_ID and OTD_ID. JPA annotations sit on the getters, and both
 * SMR_ID and OTD_ID are marked @Id.
 */
package ru.dorrara.fx.form.dialogbranch;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "ru.dorrara.fx.form.dialogbranch.PBranch")
public class PBranch implements Serializable {

    
    private Long LEV;

    private String CSMRNAME;

    private String SMR_ID;

    private Long OTD_ID;

    @Column(name = "LEV", length = 0)
    public Long getLEV() {
        return LEV;
    }

    public void setLEV(Long val) {
        LEV = val;
    }

    @Column(name = "CSMRNAME", length = 500)
    public String getCSMRNAME() {
        return CSMRNAME;
    }

    public void setCSMRNAME(String val) {
        CSMRNAME = val;
    }

    @Id
    @Column(name = "SMR_ID", nullable = false)
    public String getSMR_ID() {
        return SMR_ID;
    }

    public void setSMR_ID(String val) {
        SMR_ID = val;
    }

    /**
     * Null for level-1 rows and for the dialog's root placeholder.
     */
    @Id
    @Column(name = "OTD_ID")
    public Long getOTD_ID() {
        return OTD_ID;
    }

    public void setOTD_ID(Long val) {
        OTD_ID = val;
    }

    @Override
    public String toString() {
        return "PBranch{" + "LEV=" + LEV + ", CSMRNAME=" + CSMRNAME + ", SMR_ID=" + SMR_ID + ", OTD_ID=" + OTD_ID + '}';
    }

    /**
     * Starts at 5 and folds in each field by multiplying by 11, with null fields counting as 0;
     * with all four fields null the result is 5 * 11^4 = 73205.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 11 * hash + Objects.hashCode(this.LEV);
        hash = 11 * hash + Objects.hashCode(this.CSMRNAME);
        hash = 11 * hash + Objects.hashCode(this.SMR_ID);
        hash = 11 * hash + Objects.hashCode(this.OTD_ID);
        return hash;
    }

    /**
     * Compares the same four fields as hashCode, so equal objects hash alike; an instance of any
     * subclass never equals a PBranch.
     */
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
        final PBranch other = (PBranch) obj;
        if (!Objects.equals(this.CSMRNAME, other.CSMRNAME)) {
            return false;
        }
        if (!Objects.equals(this.SMR_ID, other.SMR_ID)) {
            return false;
        }
         if (!Objects.equals(this.LEV, other.LEV)) {
            return false;
        }
        if (!Objects.equals(this.OTD_ID, other.OTD_ID)) {
            return false;
        }
        return true;
    }

   

    
    
    
}
