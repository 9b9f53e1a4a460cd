/*
 * Adapts one result row of positional values to IMenuItemData. Each getter converts its column
 * through TypeConverter on every call rather than once.
 */
package ru.dorrara.xxi.impl;

import ru.dorrara.fx.app.frame.menu.IMenuItemData;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Пункт меню из строки запроса XXIMenuLoader (столбцы по позициям).
 */
public class MenuItemData implements IMenuItemData {

    private final Object[] row;

    public MenuItemData(Object[] row) {
        this.row = row;
    }

    /**
     * Only columns 0, 1, 5, 6 and 8 are read; a row shorter than the index throws
     * ArrayIndexOutOfBoundsException when that getter is called.
     */
    private <T> T get(int index, Class<T> type) {
        return TypeConverter.convert(row[index], type);
    }

    @Override
    public Long getId() {
        return get(0, Long.class);
    }

    @Override
    public String getName() {
        return get(1, String.class);
    }

    @Override
    public String getJavaClass() {
        return get(5, String.class);
    }

    @Override
    public String getJavaMethod() {
        return get(6, String.class);
    }

    @Override
    public Long getParentId() {
        return get(8, Long.class);
    }

}
