/*
 * Lists the ways a row can be marked, maps each to an integer code and picks the mode for a class
 * from the marking interface it implements.
 */
package ru.dorrara.dataset.mark;

public enum MarkModeEnum {

    NONE,

    /**
     * Метка по ROWID
     */
    MRK,
    /**
     * Метка по Long полю ИД
     */
    MRK_ID,
    /**
     * Метка по двум полям типа Long
     */
    MRK_ID2,
    /**
     * Метка по строковому полю ИД
     */
    MRK_U;

    /**
     * Codes run MRK 0, MRK_ID 1, MRK_ID2 2 and MRK_U 3; NONE falls to the default branch and
     * yields -1.
     */
    public int toInt() {
        int result = -1;
        switch (this) {
            case MRK: {
                result = 0;
                break;
            }
            case MRK_ID: {
                result = 1;
                break;
            }
            case MRK_ID2: {
                result = 2;
                break;
            }
            case MRK_U: {
                result = 3;
                break;
            }
            default: {
                break;
            }

        }
        return result;
    }

    /**
     * Checks run in a fixed order, so a class implementing both IIDMarkable and IID2Markable gets
     * MRK_ID; an IMarkable that implements none of the four sub-interfaces gets NONE.
     */
    public static MarkModeEnum fromClass(Class clazz) {

        //clazz может быть null
        if (clazz != null && IMarkable.class.isAssignableFrom(clazz)) {
            if (IIDMarkable.class.isAssignableFrom(clazz)) {
                return MRK_ID;
            } else if (IRowIDMarkable.class.isAssignableFrom(clazz)) {
                return MRK;
            } else if (IUMarkable.class.isAssignableFrom(clazz)) {
                return MRK_U;
            } else if (IID2Markable.class.isAssignableFrom(clazz)) {
                return MRK_ID2;
            }
            return NONE;
        }
        return NONE;

    }

}
