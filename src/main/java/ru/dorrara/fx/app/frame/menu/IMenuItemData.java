package ru.dorrara.fx.app.frame.menu;

/**
 * Пункт меню: строка xmnb.
 */
public interface IMenuItemData {

    /** imnbid */
    Long getId();

    /** cmnbname - текст пункта */
    String getName();

    /** третий столбец запроса (там NULL) */
    Object getReserved();

    /** iGrNum */
    Integer getGrNum();

    /** iOrdBy */
    Integer getOrdBy();

    /** cJava_Class - класс, чей public static метод вызывает пункт */
    String getJavaClass();

    /** cJava_Method - метод (ViewContext) этого класса */
    String getJavaMethod();

    /** cParams */
    String getParams();

    /** imnbref - пункт-родитель, null у пунктов верхнего уровня */
    Long getParentId();

    /** cmnbitem */
    String getItem();

}
