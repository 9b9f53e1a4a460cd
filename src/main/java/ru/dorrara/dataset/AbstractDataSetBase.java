package ru.dorrara.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import ru.dorrara.utils.S;
import ru.dorrara.utils.U;
import ru.dorrara.utils.lstn.IListenerManEvent;
import ru.dorrara.utils.lstn.ListenerManFactory;

/**
 * Базовая абстрактная реализация интерфейса IDataSet
 *
 * <ol>
 *  <li>Простые методы работы с контейнером данных ввиде <code>List&lt;T&gt;</code></li>
 *  <li>Создание и наполнение контейнера данных (сохранение ссылки на список внутри)</li>
 *  <li>Методы управления текущей позицией</li>
 *  <li>Методы поиска записи</li>
 *  <li>Работа со слушателями событий</li>
 * </ol>
 *
 * @param <T> Класс используемый в DataSet для хранения данных записей
 */
public abstract class AbstractDataSetBase<T> implements IDataSet<T> {

    /**
     * Фабрика внутренних списков для соответствующих реализаций DataSet
     */
    private static IDataSetListFactory g_listFactory = new IDataSetListFactory() {

        @Override
        public <T> List<T> createDataSetList() {
            return new ArrayList<>();
        }

        @Override
        public <T> List<T> createDataSetList(List<T> copyFrom) {
            return new ArrayList<>(copyFrom);
        }

        @Override
        public <T> List<T> createDataSetList(int size) {
            return new ArrayList<>(size);
        }

    };

    /**
     * Interface for creating list container for row data
     *
     * @param factory Factory of Rows list
     */
    public static void setDataSetListFactory(IDataSetListFactory factory) {
        // Global setting; it applies to every data set built after the call, across all
        // subclasses.
        g_listFactory = factory;
    }

    /**
     * Interface for creating list container for row data
     *
     * @return Factory of Rows list
     */
    public static IDataSetListFactory getDataSetListFactory() {
        return g_listFactory;
    }

    /**
     * Класс эл-та данных набора данных
     */
    private Class<? super T> rowClass;

    /**
     * Строки НД (все записи/без фильтра)
     */
    private final List<T> rows;

    /**
     * Текущий указатель записи
     */
    private int currentRowNum = -1;

    /**
     * Менеджер события на изменение набора данных
     */
    private final IListenerManEvent<IDataSetListener, DataSetEvent> dataSetListeners = ListenerManFactory
            .createListenerManEvent(IDataSetListener::dataSetChanged);

    /**
     * Менеджер события на изменение записи
     */
    private final IListenerManEvent<IDataSetRowListener<T>, DataSetRowEvent<T>> dataSetRowListeners = ListenerManFactory
            .createListenerManEvent(IDataSetRowListener::rowOperation);

    /**
     * Менеджер события перехода по записям
     */
    private final IListenerManEvent<IDataSetNavigationListener<T>, DataSetNavigationEvent<T>> navigationListeners = ListenerManFactory
            .createListenerManEvent(IDataSetNavigationListener::navigated);

    /**
     * Коллбек для передачи параметров НД обратно в вызывающую процедуру
     */
    private IParameters callbackParameters;

    /**
     * Параметры DataSet
     */
    private Map<Integer, Object> parameterIndexMap;

    /**
     * Параметры DataSet
     */
    private Map<String, Object> parameterNamedMap;

    /**
     * Наименование НД
     */
    private String name;

    /**
     * Доп-е свойства НД. В ручную!
     */
    private Map<String, Object> properties;

    /**
     * Создание НД по списку записей. Если класс записей не указан, он определяется
     * по первой не пустой записи списка
     *
     * @param rowClass      Класс записей набора данных
     * @param rows          Ссылка на наполняемый список записей набора данных
     * @param doCopy        Установить и использовать для внутренней работы НД копию ссылки списка записей
     */
    public AbstractDataSetBase(Class<? extends T> rowClass, List<T> rows, boolean doCopy) {

        super();

        // Unchecked widening cast; a null class is allowed and may be inferred later from the
        // rows.
        this.rowClass = (Class<? super T>) rowClass;

        if (doCopy) {

            // The copy path hands rows to the factory as is; the default ArrayList copy
            // constructor throws on a null list.
            this.rows = getDataSetListFactory().createDataSetList(rows);

        } else {

            // Without a copy the caller's list is shared, so changes on either side show up in
            // both; a null list is replaced by a new empty one.
            this.rows = rows != null ? rows : getDataSetListFactory().createDataSetList();
        }

        // The row class is inferred from the first non-null row's runtime class. With a list of
        // nulls it stays null.
        if (this.rowClass == null && this.rows != null && !this.rows.isEmpty()) {

            T t = null;

            for(T t1: rows){

                if(t1 != null){

                    t = t1; break;
                }
            }

            if (t != null) {

                this.rowClass = (Class<T>) t.getClass();
            }

        }

    }

    /**
     * Создание НД по списку записей
     *
     * @param rows          Ссылка на наполняемый список записей набора данных
     * @param doCopy        Установить и использовать для внутренней работы НД копию ссылки списка записей
     */
    public AbstractDataSetBase(List<T> rows, boolean doCopy) {

        this(null, rows, doCopy);

    }

    /**
     * Создание пустого НД с указанным классом записей
     *
     * @param rowClass - класс записей НД
     */
    public AbstractDataSetBase(Class<? extends T> rowClass) {

        super();

        this.rowClass = (Class<? super T>) rowClass;

        rows = getDataSetListFactory().createDataSetList();

    }

    /**
     * Конструктор по умолчанию. Используется для создания пустых НД
     */
    public AbstractDataSetBase() {

        this(null);

    }

    /**
     * Класс записи возвращаемого результата
     *
     * @return Класс записи
     */
    @Override
    public Class<T> getRowClass() {

        return (Class<T>) rowClass;

    }

    /**
     * Установка класса записи НД
     * <p>
     *     Внимание!!! Нельзя менять класс записи НД после того, как в НД была загружена хоть одна запись
     * </p>
     *
     * @param rowClass Класс записей НД
     */
    public void setRowClass(Class<? extends T> rowClass) {

        // Setting the same class again is allowed even on a loaded set; only a real change needs
        // the set to be empty.
        if (this.rowClass != rowClass) {

            if (!isEmpty()) {

                throw new IllegalStateException("[Inv-Common] - Can't change the type of record, because it is already loaded other type of entry");
            }

            this.rowClass = (Class<? super T>) rowClass;

        }

    }

    /**
     * Ссылка на хранилище записей набора данных
     *
     * @return Внутренняя контейнер эл-тов
     */
    protected List<T> rows() {

        return rows;

    }

    /**
     * Ссылка на хранилище записей набора данных
     * No copy. Don't assign
     *
     * @return Ссылка на коллекцию строк НД
     */
    @Override
    public List<T> getRows() {

        return rows();

    }

    /**
     * Наименование набора записей
     *
     * @return Имя НД
     */
    @Override
    public String getName() {

        // Falls back to the row class name when no name was set, and to null when both are
        // missing.
        return U.nvl(name, U.callIfNotNull(getRowClass(), Class::getName));
    }

    /**
     * Наименование набора записей
     *
     * @param name Наименование НД
     */
    @Override
    public void setName(String name) {

        this.name = name;
    }

    /**
     * Удаляет запись на которую указывает текущее значение pos и переходит на
     * следующую запись Вызываются события на изменение записи
     *
     * @return Удаленная запись или null
     */
    @Override
    public T removeCurrentRow() {

        // STEP 0 - Исходные данные
        T oldRow = null;

        // Nothing is removed unless a current row is selected; otherwise null is returned.
        if (!rows().isEmpty() && getCurrentRowNum() != -1) {

            // STEP 1 -  Удаляем запись
            int oldRowNum = getCurrentRowNum();

            // STEP 1 -  Удаляем запись из списка
            oldRow = rows().remove(oldRowNum);

            // STEP 1.2 -  Установка новой позиции указателя
            if (rows().isEmpty()) {

                currentRowNum = -1;

            } else {

                // Deleting the last row moves to the new last one. For example, with size 3 and
                // row 2 removed, the size becomes 2 and the position becomes 1. Otherwise the
                // position stays put and the next row moves into it.
                currentRowNum = (oldRowNum == rows().size()) ? (rows().size() - 1) : oldRowNum;
            }

            // STEP 1.4 - выброс события об удалении строки
            fireRowEvent(DataSetRowEvent.RowOperationEnum.DELETE, oldRow, null, oldRowNum, 1);

            // STEP 2 - Поиск новой записи

            // STEP 2.1 - Базовый набор записей - пуст
            if (rows().isEmpty()) {

                fireNavigationEvent(oldRow, null, oldRowNum, -1);

            } else if (oldRowNum == 0) {
                // STEP 2.2 - удаление первой записи

                currentRowNum = -1;
                // The position is cleared to -1 first so setCurrentRowNum sees a change and fires
                // a navigation event even when the index is the same.
                setCurrentRowNum(0);

            } else if (oldRowNum == rows().size()) {
                // STEP 2.3 - удаление последней записи

                currentRowNum = -1;
                setCurrentRowNum(rows().size() - 1);

            } else {

                currentRowNum = -1;
                // 2.4. текущей должна стать следующая запись
                setCurrentRowNum(oldRowNum);

            }

        }

        return oldRow;

    }

    @Override
    public T updateCurrentRow(T newItem) {

        T oldRow = null;

        if (!rows().isEmpty() && getCurrentRowNum() != -1) {

            // As with removal, nothing is done unless a current row is selected.
            oldRow = rows().set(getCurrentRowNum(), newItem);

            fireRowEvent(DataSetRowEvent.RowOperationEnum.UPDATE, oldRow, newItem, getCurrentRowNum(), 1);

        }

        return oldRow;

    }

    /**
     * Вставка записи в пустой и не пустой набор данных с учетом наличия текущей
     * записи Добавляем строку с учетом текущего указателя (если есть текущая
     * запись)<br>
     * Возможные варианты: <br>
     * 1. mode = FIRST и не BEF - новая запись становится первой (pos не меняется)<br>
     * 2. mode = LAST и не AFT - новая запись становится последней (pos не меняется)<br>
     * 3. mode = BEF и т.ч. - новая запись вставляется перед записью pos, после вставки pos = новой<br>
     * 4. mode = AFT и т.ч. - новая запись вставляется после записи pos, pos не меняется<br>
     *
     * @param row              Вставляемая запись в НД
     * @param insertMode       Режим позиции вставляемой записи
     * @param doSetToCurrent   Переключиться на эту запись
     */
    @Override
    public void insertRow(T row, InsertRowModeEnum insertMode, boolean doSetToCurrent) {

        insertRows(Arrays.asList(row), insertMode, doSetToCurrent);

    }

    /**
     * Вставка набора записей в пустой и не пустой набор данных с учетом наличия
     * текущей записи Добавляем строку с учетом текущего указателя (если есть
     * текущая запись)<br>
     * Возможные варианты: <br>
     * 1. mode = FIRST и не BEF - новая запись становится первой (pos не меняется)<br>
     * 2. mode = LAST и не AFT - новая запись становится последней (pos не меняется)<br>
     * 3. mode = BEF и т.ч. - новая запись вставляется перед записью pos, после вставки pos = новой<br>
     * 4. mode = AFT и т.ч. - новая запись вставляется после записи pos, pos не меняется<br>
     *
     * При работе со списком добавляемых значений, порядок следования получаемых НД, будет такой-же как и в списке значений.
     *
     * @param newRows           Вставляемые записи в НД
     * @param insertMode        Режим позиции вставляемых записей
     * @param doSetToCurrent    Переключиться на эту запись
     */
    @Override
    public void insertRows(List<T> newRows, InsertRowModeEnum insertMode, boolean doSetToCurrent) {

        // A null or empty list is ignored, so no event is fired.
        if (newRows == null || newRows.isEmpty()) return;

        int position = -1;
        boolean addToEnd = false;

        // STEP 0 - Обработка на наличие текущей категории вообще
        if (rows().isEmpty()) {

            // STEP 0 - Исходных данных нет, кладем в начале списка
            position = 0;

        } else {

            switch (insertMode) {

                case FIRST:

                    position = 0;
                    break;

                case LAST:

                    addToEnd = true;

                    break;

                case BEFORE_CURRENT:

                    // Puts the new rows at the current index, which shifts the current row after
                    // them.
                    position = getCurrentRowNum() == 0 ? 0 : getCurrentRowNum();

                    break;

                case AFTER_CURRENT:

                    if (getCurrentRowNum() == rows().size() - 1) {

                        addToEnd = true;

                    } else {

                        // Inserts at current+1. The min only matters when the position is -1 or
                        // past the end.
                        position = Math.min(getCurrentRowNum() + 1, rows().size() - 1);
                    }

                    break;
                // Unknown modes keep position -1, which the position == -1 check below turns into the
                // start of the list.
                default:

                    break;
            }
        }

        if (addToEnd) {

            // новые записи встают сразу за последней имеющейся
            position = rows().size();
            rows().addAll(newRows);

        } else {

            if (position == -1) position = 0;
            rows().addAll(position, newRows);
        }

        // One INSERT event covers the whole batch: it carries the first new row, the start index
        // and the count.
        fireRowEvent(DataSetRowEvent.RowOperationEnum.INSERT, null, newRows.get(0), position, newRows.size());

        // The position is never -1 by this point, so only doSetToCurrent decides whether the
        // pointer moves.
        if (doSetToCurrent && position != -1) {

            // The pointer is cleared first so the move always fires a navigation event.
            currentRowNum = -1;
            setCurrentRowNum(position);
        }

    }

    @Override
    public <P> int removeRows(BiPredicate<T, P> predicate, P id) {

        // STEP 0 - Исходные данные
        if (predicate == null || isEmpty()) return 0;

        // STEP 1 - Переменные
        int totalCount = rows().size();
        int removeCount = 0;
        int firstDeletedRowNum = -1;

        // STEP 2 - Удаление
        int index = 0;
        T rowForDelete = null;
        // Matches are collected and removed after the loop, so the list is not changed while it is
        // being iterated.
        List<T> remover = new ArrayList<>();
        Iterator<T> iter = rows().iterator();

        while (iter.hasNext()) {

            rowForDelete = iter.next();

            if (predicate.test(rowForDelete, id)) {

                if (firstDeletedRowNum == -1) {
                    firstDeletedRowNum = index;
                }

                remover.add(rowForDelete);
            }

            index++;
        }

        // STEP 3 - Сигналим наружу
        if (firstDeletedRowNum != -1) {

            // removeAll deletes by equals, so rows equal to a match but not matching the predicate
            // go too; the count therefore comes from the size difference.
            rows.removeAll(remover);
            removeCount = totalCount - rows.size();

            if (removeCount == 1) {

                // STEP 5.2 - удалена одна запись
                fireRowEvent(DataSetRowEvent.RowOperationEnum.DELETE, remover.get(0), null, firstDeletedRowNum, 1);

            } else {

                // STEP 5.3 - множество удалений
                fireRowEvent(DataSetRowEvent.RowOperationEnum.DELETE, null, null, firstDeletedRowNum,
                        removeCount);
            }

            // STEP 5.5 -  Сбросили указатель на текущую запись,
            if (currentRowNum >= rows().size()) {

                currentRowNum = -1;
                setCurrentRowNum(rows().size() - 1);

            } else {

                firstDeletedRowNum = currentRowNum;
                currentRowNum = -1;
                setCurrentRowNum(firstDeletedRowNum);
            }

        }

        return removeCount;

    }

    /**
     * Exchange parameters with callback
     *
     * @param parameters Параметры колбека
     */
    @Override
    public void setCallbackParameters(IParameters parameters) {

        this.callbackParameters = parameters;

    }

    /**
     * Получение параметров обратной связи
     *
     * @return Параметры вызова
     */
    @Override
    public IParameters getCallbackParameters() {

        return callbackParameters;

    }

    /**
     * Вспомогательный метод для передачи параметров из обратной связи в вызывающую процедуру
     *
     * @param parameters Параметры вызова
     * @return Сам НД
     */
    public AbstractDataSetBase callbackParameters(IParameters parameters) {

        setCallbackParameters(parameters);

        return this;

    }

    /**
     * Получить параметр вызова НД. Метод Getter
     *
     * @param parameterIndex Индекс параметра вызова
     * @return Значение параметра
     */
    @Override
    public Object getParameter(int parameterIndex) {

        return parameterIndexMap == null ? null : parameterIndexMap.get(parameterIndex);

    }

    /**
     * Установить параметр вызова НД
     *
     * @param parameterIndex Индекс параметра вызова
     * @param value          Значение параметра
     */
    @Override
    public void setParameter(int parameterIndex, Object value) {

        // TreeMap keeps indexed parameters sorted, so dump lists them by index.
        if (parameterIndexMap == null) parameterIndexMap = new TreeMap<>();

        parameterIndexMap.put(parameterIndex, value);
    }

    /**
     * Получить параметр вызова НД. Метод Getter
     *
     * @param parameterName Имя параметра
     * @return Значение параметра
     */
    @Override
    public Object getParameter(String parameterName) {

        // Names are matched case-insensitively: setParameter stores them uppercased and lookups
        // uppercase the name too.
        return U.containsNull(parameterName, parameterNamedMap) ? null : parameterNamedMap.get(parameterName.toUpperCase());
    }

    /**
     * Установить параметр вызова НД
     *
     * @param parameterName Имя параметра вызова
     * @param value         Значение параметра
     */
    @Override
    public void setParameter(String parameterName, Object value) {

        Objects.requireNonNull(parameterName, "[Inv-Common] - parameterName is null");

        if (parameterNamedMap == null) parameterNamedMap = new HashMap<>();

        parameterNamedMap.put(parameterName.toUpperCase(), value);

    }

    @Override
    public boolean hasParameter(String parameterName) {

        // Unlike getParameter, this has no null check, so a null name throws NullPointerException.
        return parameterNamedMap != null && parameterNamedMap.containsKey(parameterName.toUpperCase());
    }

    @Override
    public boolean hasParameter(int parameterIndex) {

        return parameterIndexMap != null && parameterIndexMap.containsKey(parameterIndex);
    }

    /**
     * Полное кол-во строк в НД (без учета фильтра)
     *
     * @return Число эл-в в данных НД
     */
    @Override
    public int getTotalRowCount() {

        return getLoadedRowCount();
    }

    /**
     * Кол-во записей загруженных в НД, без учет фильтра
     *
     * @return Кол-во записей
     */
    @Override
    public int getLoadedRowCount() {

        return rows().size();
    }

    /**
     * Наполнение данных в НД посредством стандартного вызова (с чтением всех записей)
     *
     * @throws DataSetException Ошибка выполнения запроса
     */
    @Override
    public void executeQuery() throws DataSetException {

        executeQuery(true);

    }

    /**
     * Удаление всех строк из НД со сбросом текущей записи
     */
    @Override
    public void clear() {

        int rowCount = rows().size();

        if (rowCount > 0) {

            // STEP 2.1 - Исходные данные
            int oldRowNum = getCurrentRowNum();

            // The current row is read before clearing, so listeners learn which row they had.
            T oldRow = getCurrentRow();

            // STEP 2.2 - чистим собранные данные
            rows.clear();

            currentRowNum = -1;

            // 2.3. посылаем событие о сбросе текущей записи
            if (oldRow != null)
                fireNavigationEvent(oldRow, null, oldRowNum, -1);

            // A clear fires DELETE with index -1 and the old row count. The navigation event goes
            // out first, and only if a row was current.
            fireRowEvent(DataSetRowEvent.RowOperationEnum.DELETE, null, null, -1, rowCount);

        }

    }

    /**
     * Получение строки НД по номеру
     *
     * @param rowNum Номер строки НД
     * @return Строка по номеру
     */
    @Override
    public T getRow(int rowNum) {

        return rows().get(rowNum);

    }

    public T getFirstRow() {

        return isEmpty() ? null : rows().get(0);

    }

    public T getLastRow() {

        return isEmpty() ? null : rows().get(rows().size() - 1);

    }

    /**
     * Возвращает текущий элемент набора данных
     *
     * @return Текущий эл-т или null если ни чего не найдено и НД не инициализирован
     */
    @Override
    public T getCurrentRow() {

        // Returns null when the set is empty or nothing is selected, instead of throwing.
        return !isEmpty() && currentRowNum != -1 ? getRow(currentRowNum) : null;
    }

    /**
     * Текущий указатель НД
     *
     * @return Возвращает номер текущей записи или -1
     */
    @Override
    public int getCurrentRowNum() {

        return currentRowNum;

    }

    @Override
    public <P> boolean findRow(BiPredicate<T, P> itemPredicat, P id) {

        if (itemPredicat != null) {

            int index = 0;

            for (T row : rows()) {

                if (itemPredicat.test(row, id)) {

                    // Moves the pointer to the first match; the result is false only when nothing
                    // matched.
                    return setCurrentRowNum(index);
                }

                index++;
            }

        }

        return false;
    }

    @Override
    public boolean findRow(int startIndex, Predicate<T> itemPredicate) {

        if (itemPredicate != null && startIndex < rows().size()) {

            int index = Math.max(0, startIndex);

            for (int i = index; i < rows.size(); i++) {

                if (itemPredicate.test(rows.get(i))) {

                    // Passes index, which rises in step with i, so the pointer goes to the match
                    // found at or after startIndex.
                    return setCurrentRowNum(index);
                }

                index++;
            }
        }

        return false;
    }

    /**
     * Установка активной строки НД
     *
     * @param currentRow   Текущая строка указателя
     * @return Успешно переключились на указанную записи
     */
    @Override
    public boolean setCurrentRow(T currentRow) {

        if (currentRow != null) {

            // Rows are compared by reference; indexOf below goes by equals, so it finds the first
            // equal row.
            if (currentRow != getCurrentRow()) {

                int newPos = rows().indexOf(currentRow);

                if (newPos != -1) {

                    return setCurrentRowNum(newPos);
                }
            } else {

                return true;
            }

        }

        return false;

    }

    /**
     * Установка активной строки НД
     *
     * @param newPos Позиция строки данных
     * @return Успешно переключились на указанную записи
     */
    @Override
    public boolean setCurrentRowNum(int newPos) {

        // Out-of-range indexes, including -1, are refused without an event; setting the current
        // position again returns true without an event.
        if (!rows().isEmpty() && newPos >= 0 && rows().size() > newPos) {

            if (currentRowNum != newPos) {

                T oldCurrentRow = getCurrentRow();
                int oldCurrentRowNum = currentRowNum;

                T currentRow = rows().get(newPos);
                // The index is set before the event fires, so listeners see the new position.
                currentRowNum = newPos;
                fireNavigationEvent(oldCurrentRow, currentRow, oldCurrentRowNum, currentRowNum);

            }

            return true;
        }

        return false;

    }

    /**
     * Добавить слушателя (listener) на событие перехода в НД
     *
     * @param navigationListener слушатель
     */
    @Override
    public void addNavigationListener(IDataSetNavigationListener<T> navigationListener) {

        navigationListeners.addListener(navigationListener);

    }

    /**
     * Удалить слушателя (listener) на событие перехода в НД
     *
     * @param navigationListener слушатель
     */
    @Override
    public void removeNavigationListener(IDataSetNavigationListener<T> navigationListener) {

        navigationListeners.removeListener(navigationListener);

    }

    /**
     * Добавить слушателя (listener) на событие изменения НД
     *
     * @param dataSetListener слушатель
     */
    @Override
    public void addDataSetListener(IDataSetListener dataSetListener) {

        dataSetListeners.addListener(dataSetListener);

    }

    /**
     * Удалить слушателя (listener) на событие изменения НД
     *
     * @param dataSetListener слушатель
     */
    @Override
    public void removeDataSetListener(IDataSetListener dataSetListener) {

        dataSetListeners.removeListener(dataSetListener);

    }

    /**
     * Добавить слушателя (listener) на событие операции над записями НД
     *
     * @param rowListener слушатель
     */
    @Override
    public void addRowListener(IDataSetRowListener<T> rowListener) {

        dataSetRowListeners.addListener(rowListener);

    }

    /**
     * Послать событие всем Listener'ам (listeners) без указателей на записи
     *
     * @param eventType Тип события, генерируемого НД
     * @param before indicates either if the event was triggered before or; true or after; false the operation
     */
    protected void fireDataSetEvent(DataSetEvent.DataSetEventType eventType, boolean before) {

        dataSetListeners.fire(new DataSetEvent(this, eventType, before));

    }

    /**
     * Удалить слушателя (listener) на событие операции над записями НД
     *
     * @param rowListener слушатель
     */
    @Override
    public void removeRowListener(IDataSetRowListener<T> rowListener) {

        dataSetRowListeners.removeListener(rowListener);

    }

    /**
     * Послать событие всем Listener'ам (listeners) об измении позиции в НД по
     * записям
     *
     * @param oldRowIndex индекс текущей записи
     * @param oldRow текущая запись
     * @param newRowIndex новый индекс записи
     * @param newRow новая запись
     */
    protected void fireNavigationEvent(T oldRow, T newRow, int oldRowIndex, int newRowIndex) {

        navigationListeners.fire(new DataSetNavigationEvent<>(this, oldRow, newRow, oldRowIndex, newRowIndex));

    }

    /**
     * Послать событие всем Listener'ам (listeners) об операции над записями НД
     *
     * @param rowOperationType Операция, к которой относится это событие
     * @param oldRow текущая запись
     * @param newRow новая запись
     * @param rowIndex  Индекс операции
     * @param rowCount  Число затронутых записей
     */
    protected void fireRowEvent(DataSetRowEvent.RowOperationEnum rowOperationType, T oldRow, T newRow, int rowIndex, int rowCount) {

        dataSetRowListeners
                .fire(new DataSetRowEvent<>(this, rowOperationType, oldRow, newRow, rowIndex, rowCount));

    }

    /**
     * Итератор по строкам НД
     *
     * @param filter Фильтрация строк НД (на null - все строки)
     * @return Итератор по строкам НД
     */
    @Override
    public Iterator<T> getRowIterator(Predicate<T> filter) {

        // The filtered iterator comes from a stream, so it does not support remove.
        return filter == null ? rows().iterator() : rows().stream().filter(filter).iterator();

    }

    /**
     * Проверка на наличие строк в НД
     *
     * @return Boolean
     */
    @Override
    public boolean isEmpty() {

        return rows().isEmpty();
    }

    /**
     * Сортировка данных в НД
     *
     * @param comparator Сравниватель эл-тов
     */
    public void sort(Comparator<T> comparator) {

        if (comparator != null) {

            // Sorts in place; the pointer keeps its index, so it may now point to a different row,
            // and no event is fired.
            rows().sort(comparator);

        }

    }

    /**
     * Отработка всех эл-тов НД
     *
     * @param rowConsumer Медод обработки
     * @param filter      Фильтрация строк НД (на null)
     */
    @Override
    public void forEach(Consumer<T> rowConsumer, Predicate<T> filter) {

        if (filter == null) {
            rows().forEach(rowConsumer);
        } else {
            rows().stream().filter(filter).forEach(rowConsumer);
        }

    }

    // ----------------------------------------------//
    // ----------------- PROPERTIES -----------------//
    // ----------------------------------------------//
    /**
     * Получение специфического свойства НД
     *
     * @param propertyName Имя свойства
     * @return Зн-ие свойства
     */
    @Override
    public Object getProperty(String propertyName) {

        return properties == null ? null : properties.get(propertyName);
    }

    /**
     * Установка специфического свойства НД
     *
     * @param propertyName  Имя свойства
     * @param value         Зн-ие свойства
     */
    @Override
    public void setProperty(String propertyName, Object value) {

        if (properties == null)
            properties = new HashMap<>();
        properties.put(propertyName, value);

    }

    // ----------------------------------------------//
    // ----------------- D U M P --------------------//
    // ----------------------------------------------//

    /**
     * Дамп переменных для диагностических целей
     *
     * @param d Мапа занчений
     */
    @Override
    public void dump(Map<String, Object> d) {

        if (d == null) return;

        // STEP 1 - Инициализация
        d.put("ds.rowClass", getRowClass() != null ? getRowClass().getName() : "<null>");
        d.put("ds.name", S.nvl(getName()));
        d.put("ds.loadedRowCount", getLoadedRowCount());

        if (properties != null) {

            StringBuilder sb = new StringBuilder();

            properties.forEach((t, u) ->

                    sb.append(t).append(" = ").append(S.nvl(u)).append('\n'));

            d.put("ds.properties", sb.toString());

        }

        if (parameterIndexMap != null) {

            StringBuilder sb = new StringBuilder();

            parameterIndexMap.forEach((t, u) ->

                    sb.append(t).append(" = ").append(S.nvl(u)).append(u != null ? " (" + u.getClass().getSimpleName() + ")" : "").append('\n'));

            d.put("ds.parameterIndexMap", sb.toString());

        }

        // STEP 2 - Параметры НД
        if (parameterNamedMap != null) {

            StringBuilder sb = new StringBuilder();

            parameterNamedMap.forEach((t, u) ->

                    sb.append(t).append(" = ").append(S.nvl(u)).append(u != null ? " (" + u.getClass().getSimpleName() + ")" : "").append('\n'));

            d.put("ds.parameterNamedMap", sb.toString());

        }

    }

}
