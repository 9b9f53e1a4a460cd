package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда хранить в БД пометки строки по ID VARCHAR2
 *
 */
public interface IUMarkable extends IMarkable {
    String getMarkStringID();

    /**
     * The string key serves as the only mark identifier; getMarkID2 keeps its null default.
     */
    @Override
    default Object getMarkID1(){
        return getMarkStringID();
    }

}
