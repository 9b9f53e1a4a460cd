package ru.dorrara.fx.app.frame.menu;

/**
 * Пункт меню: строка xmnb.
 */
public interface IMenuItemData {

    /** imnbid */
    Long getId();

    /** cmnbname - текст пункта */
    String getName();

    /** cJava_Class - класс, чей public static метод вызывает пункт */
    String getJavaClass();

    /** cJava_Method - метод (ViewContext) этого класса */
    String getJavaMethod();

    /** imnbref - пункт-родитель, null у пунктов верхнего уровня */
    Long getParentId();

}
