package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда хранить в БД пометки строки по ID ROWID
 */
public abstract class RowIDMarkable extends MarkableBase implements IRowIDMarkable {

}
