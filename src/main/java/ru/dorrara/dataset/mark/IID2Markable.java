package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда нужно хранить в БД пометки по двум полям типа LONG
 *
 */
public interface IID2Markable extends IMarkable {


    /**
     * The first mark identifier is the Long key from getMarkLongID1; it may be null if the
     * implementation returns null.
     */
    @Override
    default Object getMarkID1() {
        return getMarkLongID1();
    }

    /**
     * Overrides the default null so that a second Long key is always supplied for two-field
     * marking.
     */
    @Override
    default Object getMarkID2() {
        return getMarkLongID2();
    }

    Long getMarkLongID1();
    Long getMarkLongID2();

}
