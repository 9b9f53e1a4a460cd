package ru.dorrara.meta;

import java.lang.annotation.Annotation;

import ru.dorrara.db.entity.ContentTypeEnum;
import ru.dorrara.db.entity.RegisterEnum;

/**
 * Содержит информацию только об одном поле.
 * Опредлены методы по установке и получении значения.
 */
public interface IEntityProperty<P, R> {
    /**
     *
     * @return признак ключевого поля
     */
    boolean isId();

    /**
     *
     * @return имя поля или свойство ОДИН В ОДИН.
     */
    String  getName();

    /**
     *
     * @return джавовский тип поля
     */
    Class<P>  getType();

    /**
     *
     * @return джавовский тип контента поля
     */
    ContentTypeEnum getContent();

    /**
     * Если поле явлется вычисляемым - вернет null
     * @return
     */
    IEntityColumn  getColumnInfo();

    /**
     * Возвращает признак мара поля в базе.
     * @return
     */
    boolean isTransient();

    /**
     * Устанавливает значене свойству, все преобразования типов производятся автоматически.
     * @param parameter
     * @param value
     */
    public void invokeSetter(P parameter, Object value);

    /**
     * Возвращает свойство.
     * @param parameter
     * @return
     */
    public R invokeGetter(P parameter);

    /**
     * Whether the property must have a value.
     */
    boolean isRequired();

    int getLength();

    /**
     * The property this one stands in for.
     */
    IEntityProperty<P, ?> getProxyFor();

    String getOrderBy();

    <T extends Annotation> T getAnnotation(Class<T> annotationClass);

    boolean isReadOnly();

    /**
     * Получаем из аннотации - используем только при фильтрации
     * При отображении пользователю используем информацию с БД
     *
     * @return режим поиска
     */
    default RegisterEnum getCaseSensitiveSearchMode() {
        // The default means the case mode is unknown. Implementations override this when an
        // annotation defines one.
        return RegisterEnum.UNKNOWN_CASE;
    }
}
