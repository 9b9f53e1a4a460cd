package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда нужно хранить в БД пометки строки по ID ROWID
 *
 */
public interface IRowIDMarkable extends IMarkable {
    String getMarkRowID();

    /**
     * The ROWID string serves as the only mark identifier; getMarkID2 keeps its null default.
     */
    @Override
    default Object getMarkID1(){
        return getMarkRowID();
    }

}
