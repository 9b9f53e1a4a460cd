package ru.dorrara.fx.app.frame.menu;

import java.util.List;

/**
 * Загрузчик пунктов меню главного окна.
 */
public interface IMenuLoader {

    /**
     * Пункты меню в порядке показа; вложенность - по getParentId().
     */
    List<IMenuItemData> getMenuItemList();

}
