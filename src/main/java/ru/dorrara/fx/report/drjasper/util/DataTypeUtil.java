package ru.dorrara.fx.report.drjasper.util;

import ru.dorrara.fx.report.drjasper.DataRepColumnInfo;
import ru.dorrara.fx.report.drjasper.IDRJasperConst;

/**
 * класс для распознования типов данных
 */
public class DataTypeUtil implements IDRJasperConst {

    /**
     * распознать длинну данных
     *
     * @param value - значение, длинну которого необходимо распознать
     * @param drci - ссылка на настроечный объект колонок
     * @return всегда 1
     */
    public static int detectValueLength(Object value, DataRepColumnInfo drci) {
        // Returns 1 for any input. Neither value nor drci is read, so null arguments are accepted.
        return 1;
    }

}
