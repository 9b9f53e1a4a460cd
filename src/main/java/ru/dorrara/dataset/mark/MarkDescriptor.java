/*
 * Derives how rows of a given class are marked: the mark mode from the marking interfaces the
 * class implements, the key columns that identify a row, and an optional mark table name. The
 * constructor does all the work once, and the getters only read the result. A null class gets mode
 * NONE. So does a class whose key columns cannot be found.
 */
package ru.dorrara.dataset.mark;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class MarkDescriptor {
    /**
     * Built from null, so fromClass returns NONE and the constructor exits at once, leaving the
     * key columns and the table null.
     */
    public static final MarkDescriptor g_emptyInstance = new MarkDescriptor(null);
    private static final String[] g_errKeyColumns = new String[]{
            "JINV_ERR_NO_MARK_COL_DEF1",
            "JINV_ERR_NO_MARK_COL_DEF2"
    };

    /**
     * Метод пометки строки БД
     */
    private MarkModeEnum markMode = MarkModeEnum.NONE;
    /**
     * Набор полей, который идентифицирует уникальность строки.
     * Если аннотация MarkColumns не задана, то используем ключевые поля
     */
    private String[] markKeyColumns = null;
    /**
     * Имя таблицы, в которой хранится признак пометки строки.
     */
    private String markTable = null;

    public MarkDescriptor(Class clazz) {
        markMode = MarkModeEnum.fromClass(clazz);
        if (markMode == MarkModeEnum.NONE) {
            return;
        }

        //Ищем аннотацию с Mark columns:
        if (clazz.isAnnotationPresent(MarkColumns.class)) {
            MarkColumns mc = (MarkColumns) clazz.getAnnotation(MarkColumns.class);
            markKeyColumns = mc.columns();
        }
        // Reached when MarkColumns is absent or lists no columns; getMethods returns public
        // methods, including inherited ones.
        if (markKeyColumns == null || markKeyColumns.length == 0) {
            //Если аннотация не указана, то поля,входящие в ID:
            Method[] methods = clazz.getMethods();
            List<String> mc = new ArrayList<String>();
            for (Method m : methods) {
                if ((m.isAnnotationPresent(Id.class))
                        &&
                        (m.isAnnotationPresent(Column.class))) {
                    Column c = m.getAnnotation(Column.class);
                    if (!S.isNullOrEmpty(c.name())) {
                        mc.add(c.name());
                    }
                }
            }

            // Only one or two key columns are accepted; three or more named @Id columns leave the
            // keys null. For example, getters annotated @Id @Column(name="A") and
            // @Column(name="B") give {"A","B"}.
            if (!mc.isEmpty() && mc.size() < 3) {
                markKeyColumns = new String[mc.size()];
                markKeyColumns = mc.toArray(markKeyColumns);
            }
        }

        // Without key columns a row cannot be identified, so marking is switched off even when a
        // marking interface is implemented; the table annotation below is still read.
        if (markKeyColumns == null) {
            markMode = MarkModeEnum.NONE;
        }

        if (clazz.isAnnotationPresent(MarkTable.class)) {
            MarkTable mt = (MarkTable) clazz.getAnnotation(MarkTable.class);
            markTable = mt.name();
        }

    }

    public MarkModeEnum getMarkMode() {
        return markMode;
    }

    public String[] getMarkKeyColumns() {
        return U.nvl(markKeyColumns, g_errKeyColumns);
    }

    public String getMarkTable() {
        return markTable;
    }
}
