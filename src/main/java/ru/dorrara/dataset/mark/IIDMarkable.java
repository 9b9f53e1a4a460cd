package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда нужно хранить в БД пометки по полю типа LONG
 *
 */
public interface IIDMarkable extends IMarkable {


    /**
     * The single Long key becomes the first mark identifier; the second stays at the interface
     * default of null.
     */
    @Override
    default Object getMarkID1() {
        return getMarkLongID();
    }

    Long getMarkLongID();

}
