/*
 * Object-array row that keeps its own mark flag and identifies itself by the string form of an
 * Oracle ROWID found among its values.
 */
package ru.dorrara.dataset.mark;

import oracle.sql.ROWID;

@MarkMode(mode = MarkModeEnum.MRK)
@MarkColumns(columns = "ROWID")
public class OARowRowIDMarkable extends OARow implements IRowIDMarkable {
    private boolean mark = false;

    @Override
    public boolean isMark() {
        return mark;
    }

    @Override
    public void setMark(boolean mark) {
        this.mark = mark;
    }

    @Override
    public String getMarkRowID() {
        int indexByType = findIndexByType();
        return (((oracle.sql.ROWID) (super.get(indexByType)))).stringValue();
    }

    /**
     * Returns the index of the first ROWID element, or 0 when there is none.
     */
    private int findIndexByType(){
        Object[] data = super.getData();
        for (int i = 0; i < data.length; i++){
            if (data[i] instanceof ROWID) return i;

        }
        return 0;
    }

}
