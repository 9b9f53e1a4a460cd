package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда хранить в БД пометки строки по ID VARCHAR2
 *
 */
public abstract class UMarkable extends MarkableBase implements IUMarkable {

}
