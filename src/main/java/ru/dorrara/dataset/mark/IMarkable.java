package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки<br>
 */
public interface IMarkable {
    /**
     * Column name under which the mark flag is exposed.
     */
    String MARK_COLUMN = "MARK";

    /**
     * Mark state is kept per row object; implementors decide where the flag lives.
     */
    boolean isMark();
    void setMark(boolean mark);

    /**
     * Первый идентификатор пометки.
     */
    Object getMarkID1();

    /**
     * Второй идентификатор пометки, по умолчанию null.
     */
    default Object getMarkID2(){ return null; }

}
