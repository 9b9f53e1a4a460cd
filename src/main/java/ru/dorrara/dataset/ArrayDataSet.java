package ru.dorrara.dataset;

import java.util.List;

/**
 * Набор данных, хранящий записи в списке в памяти.<br>
 * Загрузка данных (executeQuery) ничего не выполняет.
 *
 * @param <T> Тип данных НД
 */
public class ArrayDataSet<T> extends AbstractDataSetBase<T> {


    // ----------------------------------------------//
    // ----------------- CONSTRUCTOR ---------------//
    // ---------------------------------------------//

    /**
     * Создание пустого НД
     */
    public ArrayDataSet() {

        super();

    }

    /**
     * Создание пустого НД с указанным классом записей
     */
    public ArrayDataSet(Class<? extends T> rowClass) {

        super(rowClass);

    }

    /**
     * Создание обертки для списка
     *
     * @param rows Список, который планируется обернуть
     * @param doCopy - флаг оборачивания оригинального списка или его копии
     */
    public ArrayDataSet(List<T> rows, boolean doCopy) {

        // The row class is inferred from the first non-null row when possible.
        this(null, rows, doCopy);

    }

    /**
     * Создание обертки для списка
     *
     * @param rows Список, который планируется обернуть
     * @param doCopy - флаг оборачивания оригинального списка или его копии
     * @param rowClass Класс записей списка
     */
    public ArrayDataSet(Class<? extends T> rowClass, List<T> rows, boolean doCopy) {

        super(rowClass, rows, doCopy);

    }

    @Override
    public void executeQuery(boolean readAllRecords) throws DataSetException { }

    @Override
    public boolean swappingData() throws DataSetException { return false; }

}
