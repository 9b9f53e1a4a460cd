package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 * Используется тогда, когда нужно хранить в БД пометки по двум полям типа LONG
 *
 */
public abstract class ID2Markable extends MarkableBase implements IID2Markable {

}
