package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда нужно хранить в БД пометки по полю типа LONG
 *
 */
public abstract class IDMarkable extends MarkableBase implements IIDMarkable {

}
