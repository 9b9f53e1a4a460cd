/*
 * Builds and runs a SELECT for a row class and loads the resulting rows page by page through a
 * JDBC reader. The base text comes from explicit SQL, a named native query or, failing both, a
 * @Table-annotated row class. The query is then shaped by an auto filter, where predicates,
 * id-keyed filters, a query alias, an optimizer hint, a mark and ORDER BY. Setters that change the
 * query raise needReCreateReader, and executeQuery rebuilds the reader only when that flag is set
 * or no reader exists, then clears the loaded rows and fetches the first block through
 * swappingData. New filters stay provisional until an execution using them succeeds. The nested
 * Aggregator runs its own aggregate SELECT over the same predicates and drops its reader whenever
 * the flag is raised.
 */
package ru.dorrara.dataset;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.aggr.AggrRSMapper;
import ru.dorrara.dataset.aggr.IAggregator;
import ru.dorrara.dataset.aggr.IAggregatorBuilder;
import ru.dorrara.dataset.aggr.IAggregatorListener;
import ru.dorrara.dataset.impl.EntitySelectBuilder;
import ru.dorrara.dataset.impl.JDBCDataReader;
import ru.dorrara.dataset.impl.SQLSelectBuilder;
import ru.dorrara.dataset.impl.SelectBuilder;
import ru.dorrara.dataset.impl.SimpleSelectBuilder;
import ru.dorrara.dataset.parser.ExprInfo;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.JInvDbException;
import ru.dorrara.db.rs.RSUtils;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.parser.maker.SQLMaker_WithParametersValue;
import ru.dorrara.parser.node.INode;
import ru.dorrara.parser.node.OrderByNode;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.statement.SQLQueryStatement;
import ru.dorrara.property.BooleanProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;
import ru.dorrara.utils.Triplet;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;
import ru.dorrara.utils.lstn.IListenerManConsumer;
import ru.dorrara.utils.lstn.ListenerManFactory;

/**
 * Because the class is AutoCloseable, a try-with-resources block ends by calling close(), which
 * releases the current data reader and fires CLOSE events only when a reader exists.
 */
public class SQLDataSet<T> extends AbstractDataSetBase<T> implements ISQLDataSet<T>, AutoCloseable {

    /**
     * Only two values change anything in prepareCompletedSql: SHOW adds the ORDER BY clause, and
     * SHOW_WITH_TAGS asks the builder for additional tags. With the other values the SQL is built
     * with neither.
     */
    public static enum PrepareSQLModeEnum {
        SHOW, MARK_INSERT, SHOW_WITH_TAGS, MARK_CLEAR, ROW_DATA;
    }
    /**
     * Генератор уникальных ключей фильтров и предикатов where.
     */
    private static final AtomicInteger g_filterIDSequence = new AtomicInteger(0);
    /**
     * Какая сессия работает с датасетом. Лучше задавать через конструкор.
     */
    private TaskContext taskContext;
    /**
     * SQL запрос.
     */
    protected String strSQL;
    /**
     * Порядок сортировки
     */
    private String orderBYExpression;
    /**
     * Текст хинта оптимизатора
     */
    protected String optimizerHint;
    /**
     * Запись фильтра
     */
    protected class FltrItem {

        private final String filterStr;
        /**
         * True from creation until an executeQuery that includes this filter succeeds. If that
         * execution throws, every item still marked pre is removed, so a filter that broke the
         * query does not stay behind.
         */
        private boolean pre;
        /**
         * True for filters added with fixed=false. clearFilter(false), and a non-append setFilter
         * of the temporary kind, remove exactly these items.
         */
        private boolean tmp;

        public FltrItem(String filterStr, boolean tmp) {
            this.filterStr = filterStr;
            this.pre = true; //временной флаг "предфильтр"
            this.tmp = tmp; //= !fixed (параметр метода setFilter)
        }

        public boolean isPre() {
            return pre;
        }

        public boolean isFinal() {
            return !pre;
        }

        /**
         * This is a one-way switch: nothing in the class sets pre back to true, so a final filter
         * survives later failed executions.
         */
        public void makeFinal() {
            pre = false;
        }

        public boolean isTemporary() {
            return tmp;
        }

        public boolean isFixed() {
            return !tmp;
        }

        public String getFilterStr() {
            return filterStr;
        }

    }
    /**
     * Предикаты where
     */
    protected Map<Integer, String> wherePredicats = new TreeMap<>();
    /**
     * Вся цепочка предикатов
     */
    private transient String completeWherePredicate;
    /**
     * Псевдоним первой таблицы в запросе. Он добавляется к фильтрам
     */
    protected String queryAlias;
    /**
     * Имя jpa query
     */
    protected String nativeQueryName;
    /**
     * Фильтры запроса
     */
    protected Map<Integer, FltrItem> filters = new TreeMap<>();
    /**
     * "AutoFilter"
     */
    protected String autoFilter;
    /**
     * Считыватель данных.
     */
    protected ISQLDataReader<T> dataReader;
    /**
     * Размер страницы при постраничном чтении
     */
    private int pageSize = 60;
    /**
     * This mapper is optional. When it is null, getRowMapperForUse derives one from the row
     * class's entity metadata, unless the row class is Object[].
     */
    private IRowMapper<T> rowMapper;
    /**
     * swappingData reads this mode together with pageSize to decide how many rows each fetch
     * pulls. SINGLE_ROW also makes it close the reader after that fetch. Changing the mode does
     * not raise needReCreateReader, because the SQL text stays the same.
     */
    private IDataSet.DataQueryModeEnum dataQueryMode = IDataSet.DataQueryModeEnum.STANDARD;
    /*
     * свойство устанавливается в true в методах, которые прямо или косвенно 
     * изменяют запрос, но без необходимости выполнять executeQuery
     */
    protected final BooleanProperty needReCreateReader = new BooleanProperty(false) {
        @Override
        public String getName() {
            return "needReCreateReader";
        }

        @Override
        public Object getBean() {
            // Inside the anonymous subclass, this is the property object itself and not the
            // enclosing data set.
            return this;
        }
    };

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public SQLDataSet() {
        // The cast selects the Class overload. A bare null would be ambiguous between the Class
        // and TaskContext constructors.
        this((Class) null);
    }

    public SQLDataSet(Class<? extends T> rowClass) {
        this(null, rowClass);
    }

    public SQLDataSet(TaskContext tc) {
        this(tc, null);
    }

    /**
     * Инициализация с указанием сеанса БД и класса строки
     *
     * @param tc
     * @param rowClass
     */
    public SQLDataSet(TaskContext tc, Class<? extends T> rowClass) {
        this(tc, rowClass, null);
    }

    /**
     * Инициализация с указанием сеанса БД, класса строки и возможных
     * параметров.
     *
     * @param tc
     * @param rowClass
     * @param parameters
     */
    public SQLDataSet(TaskContext tc, Class<? extends T> rowClass, IParameters parameters) {
        super(rowClass);
        setTaskContext(tc);
        setCallbackParameters(parameters);
        // The listener ignores the old and new values. Whenever the flag notifies it, the cached
        // single-row refresh SQL is discarded, so refreshCurrentRowFromDB rebuilds that SQL
        // against the current query settings.
        needReCreateReader.addListener((p, o, n) -> {
            refreshCurrentRowSQL = null;
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Populate Methods">
    @Override
    public SQLDataSet set(String name, Object value) {
        super.set(name, value);
        return this;
    }

    @Override
    public SQLDataSet<T> set(int index, Object value) {
        super.set(index, value);
        return this;
    }

    public SQLDataSet<T> name(String name) {
        setName(name);
        return this;
    }
    

    @Override
    public void setRowClass(Class<? extends T> rowClass) {
        // Both the table-based decision and the parsed expression are derived from the row class's
        // annotations and SQL, so they must be recomputed for the new class.
        isDefSqlByTable = null;  //сбрасываем кэш
        exprInfo = null; //сбрасываем кэш
        super.setRowClass(rowClass);
    }
    

    public SQLDataSet<T> rowClass(Class<? extends T> rowClass) {
        setRowClass(rowClass);
        return this;
    }

    public void setPageSize(int pageSize) {
        // Zero and negative sizes are rejected, because swappingData passes pageSize straight to
        // the reader as the block size in STANDARD mode.
        if (pageSize <= 0) {
            throw new IllegalArgumentException("[Inv-Common] - pageSize must be > 0");
        }
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public SQLDataSet<T> pageSize(int pageSize) {
        setPageSize(pageSize);
        return this;
    }

    public void setQueryAlias(String qa) {
        String newQueryAlias = qa == null ? null : qa.trim();
        if (S.isNullOrEmpty(qa)) {
            newQueryAlias = null;
        }
        // The reader flag is raised only when the stored alias actually changes, so setting the
        // same alias again does not force a rebuild on the next execution.
        if (!U.equals(newQueryAlias, this.queryAlias)) {
            this.queryAlias = newQueryAlias;
            needReCreateReader();
        }
    }

    public String getQueryAlias() {
        return this.queryAlias;
    }

    public SQLDataSet<T> queryAlias(String queryAlias) {
        setQueryAlias(queryAlias);
        return this;
    }

    public void setOptimizerHint(String oh) {
        // Leading and trailing spaces are trimmed, and an empty result is stored as null. That
        // makes "", "  " and null the same "no hint" value, so switching between them does not
        // invalidate the reader.
        String newOptimizerHint = oh == null ? null : oh.trim();
        if (S.isNullOrEmpty(newOptimizerHint)) {
            newOptimizerHint = null;
        }
        if (!Objects.equals(newOptimizerHint, this.optimizerHint)) {
            this.optimizerHint = newOptimizerHint;
            needReCreateReader();
        }
    }

    public String getOptimizerHint() {
        return this.optimizerHint;
    }

    public SQLDataSet<T> optimizerHint(String optimizerHint) {
        setOptimizerHint(optimizerHint);
        return this;
    }

    public void setNativeQueryName(String nqn) {
        String newNativeQueryName = nqn == null ? null : nqn.trim();
        if (S.isNullOrEmpty(newNativeQueryName)) {
            newNativeQueryName = null;
        }
        if (!Objects.equals(newNativeQueryName, this.nativeQueryName)) {
            // A different query name can change both the SQL text returned by getSQL and the
            // outcome of isDefSqlByTable, so both caches are dropped along with the reader.
            this.nativeQueryName = newNativeQueryName;
            isDefSqlByTable = null;
            exprInfo = null;
            needReCreateReader();
        }
    }

    public String getNativeQueryName() {
        return nativeQueryName;
    }

    public SQLDataSet<T> nativeQueryName(String nqn) {
        setNativeQueryName(nqn);
        return this;
    }

    /**
     * Задаём булеву переменную для переинициализации reader-a
     */
    protected void needReCreateReader() {
        // Raising the flag makes executeQuery build a new reader and notifies the listeners
        // registered by the constructor and by each Aggregator. executeQuery sets the flag back to
        // false only after a new reader has been built.
        this.needReCreateReader.setValue(true);
    }

    public void setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    public TaskContext getTaskContext() {
        return this.taskContext;
    }

    public SQLDataSet<T> taskContext(TaskContext taskContext) {
        setTaskContext(taskContext);
        return this;
    }

    /**
     * This fails early with a clear message, instead of letting a null context reach getConnection
     * inside the readers and iterators.
     */
    protected TaskContext getTaskContextForUse() {
        TaskContext tc = getTaskContext();
        if (tc == null) {
            throw new IllegalStateException("[Inv-Common] - SQLDataSet: TaskContext is null");
        }
        return tc;
    }

    public void setRowMapper(IRowMapper<T> rowMapper) {
        this.rowMapper = rowMapper;
        needReCreateReader();
    }

    public IRowMapper<T> getRowMapper() {
        return this.rowMapper;
    }

    protected IRowMapper<T> getRowMapperForUse() {
        IRowMapper<T> rowMapper = getRowMapper();
        // Object[] rows have no entity metadata, so the mapper stays null. createRSIterator then
        // falls back to class-based reading.
        if (rowMapper == null && Object[].class != getRowClass()) {
            rowMapper = EntityMetadataFactory.getEntityMetaData(getRowClass()).getRowMapper();
        }
        return rowMapper;
    }

    public SQLDataSet<T> rowMapper(IRowMapper<T> rowMapper) {
        setRowMapper(rowMapper);
        return this;
    }

    /**
     * The argument is ignored, and getMapperType reports JDBC regardless of any call to this
     * method.
     */
    @Deprecated
    public void setMapperType(MapperTypeEnum mapperType) {
        /*
        mapperType будет всегда возвращать по умолчанию MapperTypeEnum.JDBC
         */
    }

    @Override
    public DataQueryModeEnum getDataQueryMode() {
        return dataQueryMode;
    }

    public void setDataQueryModeEnum(DataQueryModeEnum dataQueryMode) {
        this.dataQueryMode = dataQueryMode;
    }

    public boolean isQueryAllRows() {
        return getDataQueryMode() == DataQueryModeEnum.QUERY_ALL_ROWS;
    }

    public boolean isSingleRow() {
        return getDataQueryMode() == DataQueryModeEnum.SINGLE_ROW;
    }

    public SQLDataSet<T> queryAllRows() {
        setDataQueryModeEnum(DataQueryModeEnum.QUERY_ALL_ROWS);
        return this;
    }

    public SQLDataSet<T> singleRow() {
        setDataQueryModeEnum(DataQueryModeEnum.SINGLE_ROW);
        return this;
    }

    /**
     * @deprecated - only JDBC mapping available
     * @return
     */
    @Deprecated
    public MapperTypeEnum getMapperType() {
        return MapperTypeEnum.JDBC;
    }
    // </editor-fold>

    /**
     * Необходимость построения запроса с "/*M[*&#47;" в правой части
     * фильтра.<br>
     * По умолчанию - false
     *
     * @return
     */
    protected boolean isSupportMark() {
        // Subclasses override this hook. When it returns true, prepareCompletedSql and
        // refreshCurrentRowFromDB pass mark text to the select builder, and the JDBC readers
        // receive true for their mark flag.
        return false;
    }

    /**
     * Возвращает текст запроса с "/*M[*&#47;". Используется только если {@code isSupportMark()}
     * вернул {@code true}.<br>
     * По умолчанию - null
     *
     * @return
     */
    protected String getMarkSQLPart() {
        return null;
    }

    /**
     * Отбор методов сущности с аннотацией Column (без Transient)
     */
    public static final Predicate<Method> methodFilter = new Predicate<Method>() {

        @Override
        public boolean test(Method m) {
            // Only methods without @Transient that carry a @Column with a non-empty name pass.
            // internalGetSQL applies this test to getMethods(), so public methods, inherited ones
            // included, are the only candidates.
            if (!m.isAnnotationPresent(Transient.class)) {
                Column c = m.getAnnotation(Column.class);
                return c != null && !c.name().isEmpty();
            } else {
                return false;
            }
        }
    };
    /**
     * Стандартные функции для извлечения данных из columnDefinition'а
     * аннотации.
     */
    public static final BiFunction<Column, String, String> columnMapper = new BiFunction<Column, String, String>() {

        @Override
        public String apply(Column c, String alias) {
            // With no columnDefinition, the result is the column name, prefixed by the alias when
            // one is given. For example, name ID with alias t gives "t.ID".
            if (S.isNullOrEmpty(c.columnDefinition())) {
                if (S.isNullOrEmpty(alias)) {
                    return c.name();
                } else {
                    return alias + "." + c.name();
                }
            } else {
                // With a definition of at least two characters, the result is "definition name".
                // For example, the definition "nvl(x,0)" and the name X give "nvl(x,0) X", so the
                // definition is the select expression and the name labels it. The alias is not
                // used in this branch.
                String def = c.columnDefinition().trim();
                if (!S.isNullOrEmpty(def) && def.length() >= 2) {
                    return new StringBuilder(def)
                            .append(' ')
                            .append(c.name())
                            .toString();
                } else {
                    return c.name();
                }
            }
        }
    };

    private String internalGetSQL() {
        Class<? extends T> clazz = getRowClass();
        if (clazz == null) {
            return null;
        }
        String sql = getSQL();
        if (sql == null) {
            Table table = clazz.getAnnotation(Table.class);
            if (table != null) {
                if (!S.isNullOrEmpty(table.name())) {
                    sql = Arrays.asList(clazz.getMethods()).stream()
                            .filter(methodFilter::test)
                            .map(m -> columnMapper.apply(m.getAnnotation(Column.class), null))
                            .collect(Collectors.joining(",", "SELECT ", " FROM " + table.name()));
                }
            }
        }
        return sql;
    }

    /**
     * This caches isDefSqlByTable(). null means not yet computed. setSQL, setRowClass and
     * setNativeQueryName reset it.
     */
    private Boolean isDefSqlByTable = null;
    /**
     * Holds the parse result of the current SQL text, so getSelectBuilder parses the text only
     * once until setSQL, setRowClass or setNativeQueryName clears it.
     */
    private ExprInfo exprInfo = null;
    public static final String PLSQL_PREFIX = "$PL/SQL$";

    protected boolean isDefSqlByTable() {
        if (isDefSqlByTable == null) {
            Class rowClass = getRowClass();
            // This early false is not cached, so the check runs again on each call while explicit
            // SQL is set or the row class is null.
            if (strSQL != null || rowClass == null) {
                return false;
            }
            // The table-based builder is chosen only if the class has @Table, no single
            // @NamedNativeQuery, and not @NamedNativeQueries together with a selected query name.
            // For example, @Table plus @NamedNativeQueries with nativeQueryName null still yields
            // true.
            isDefSqlByTable = rowClass.isAnnotationPresent(Table.class)
                    && !rowClass.isAnnotationPresent(NamedNativeQuery.class)
                    && !(rowClass.isAnnotationPresent(NamedNativeQueries.class) && nativeQueryName != null);
        }
        return isDefSqlByTable;
    }

    /**
     * Each call returns a new builder, so prepareCompletedSql, the refresh SQL and the aggregator
     * can each add their own predicates without affecting the others. Only the parse result is
     * shared through exprInfo.
     */
    protected SelectBuilder getSelectBuilder() {
        SelectBuilder returnBuilder = null;
        if (isDefSqlByTable()) {
            returnBuilder = new EntitySelectBuilder(getRowClass());
        } else {
            String sqlText = internalGetSQL();
            if (exprInfo == null) {
                SQLParser sp = new SQLParser(sqlText);
                exprInfo = sp.analyze();
            }
            // SQL the parser marks as mysterious goes to SQLSelectBuilder as raw text. Otherwise
            // SimpleSelectBuilder receives both the text and the parse information.
            if (exprInfo.isMysterious()) {
                returnBuilder = new SQLSelectBuilder(sqlText);
            } else {
                returnBuilder = new SimpleSelectBuilder(sqlText, exprInfo);
            }
        }
        String qa = getQueryAlias();
        if (S.isNotNullOrEmpty(qa)) {
            // The alias is handed to the builder only when it is non-empty, whichever builder was
            // chosen.
            returnBuilder.queryAlias(qa);
        }
        return returnBuilder;
    }

    /**
     * Формирование запроса
     *
     * @param prepareMode - способ подготовки sql запроса
     * @return
     * @throws DataSetException
     */
    protected String prepareCompletedSql(PrepareSQLModeEnum prepareMode) throws DataSetException {
        return prepareCompletedSql(prepareMode, false);
    }

    /**
     * The steps run in this order: tags flag, optimizer hint, mark, then the auto filter, the
     * combined where predicates and, unless ignoreFilters is set, every filter in id order. The
     * ORDER BY clause is added last and only in SHOW mode. createRSIterator is the only caller
     * that passes ignoreFilters=true.
     */
    private String prepareCompletedSql(PrepareSQLModeEnum prepareMode, boolean ignoreFilters) throws DataSetException {
        SelectBuilder sb = getSelectBuilder();
        sb.additionalTags(prepareMode == PrepareSQLModeEnum.SHOW_WITH_TAGS);
        sb.hint(getOptimizerHint());
        //---------------- Считываем текст 'мета' запроса и помещаем его в запрос и в 'хинт' --------------------
        String sqlMark = isSupportMark() ? getMarkSQLPart() : null;
        // When marking is supported but the subclass supplies no mark text, " 0 " is used as the
        // mark, so the builder still receives a value for that slot.
        if (sqlMark != null) {
            sb.mark(sqlMark);
        } else if (isSupportMark()) {
            //нужно, так как останется конструкция "/*M[*" ... "*/"
            sb.mark(" 0 ");
        }
        //--------------------------------------- собираем where ---------------------------------------------
        sb.addPredicat(autoFilter)
                .addPredicat(getWherePredicat());
        if (!ignoreFilters) {
            sb.addPredicat(filters.values().stream().map(f -> f.getFilterStr()).collect(Collectors.toList()));
        }
        //--------------------------------------- добавляем ORDER BY -----------------------------------------
        if (prepareMode == PrepareSQLModeEnum.SHOW) {
            sb.orderBy(getOrderBy());
        }
        return sb.build();
    }

    /**
     * Callback parameters take precedence over the data set's own parameters. For example, a
     * callback ID of 5 wins over a data set ID of 7. The NO_PARAMETER_VALUE sentinel separates
     * "not set" from a null value, so null is a legal parameter value. When neither source has the
     * index, a DataSetParameterException is thrown.
     */
    protected Object getParameterValue(int index) throws DataSetParameterException {
        Object value = NO_PARAMETER_VALUE;
        IParameters cp = this.getCallbackParameters();
        if (cp != null && cp.hasParameter(index)) {
            value = cp.getParameter(index);
        }
        if (value == NO_PARAMETER_VALUE && hasParameter(index)) {
            value = this.getParameter(index);
        }
        if (value == NO_PARAMETER_VALUE) {
            DataSetParameterException.throwNoSetParameterValue(index);
        }
        return value;
    }

    /**
     * This name-based lookup works the same way as the index-based one: the callback parameters
     * first, then the data set's own parameters, and an exception when neither has the name.
     */
    protected Object getParameterValue(String name) throws DataSetParameterException {
        Object value = NO_PARAMETER_VALUE;
        IParameters cp = this.getCallbackParameters();
        if (cp != null && cp.hasParameter(name)) {
            value = cp.getParameter(name);
        }
        if (value == NO_PARAMETER_VALUE && hasParameter(name)) {
            value = this.getParameter(name);
        }
        if (value == NO_PARAMETER_VALUE) {
            DataSetParameterException.throwNoSetParameterValue(name);
        }
        return value;
    }

    // <editor-fold defaultstate="collapsed" desc="Filter Methods">
    @Override
    public String getFilter(FilterTypeEnum... filterType) {
        // With no requested types, the result is null. A single collected entry is returned as it
        // is, so AUTO alone returns the raw autoFilter. Several entries are joined after blank
        // ones are dropped. For example, FIXED x=1 plus TEMPORARY y=2 gives "(x=1 ) and ( y=2)".
        if (filterType == null || filterType.length == 0) {
            return null;
        }
        List ls = new ArrayList(FilterTypeEnum.values().length);
        for (FilterTypeEnum ft : filterType) {
            switch (ft) {
                case AUTO:
                    ls.add(autoFilter);
                    break;
                case FIXED:
                    ls.addAll(filters.values().stream()
                            .filter(f -> f.isFixed())
                            .map(f -> f.getFilterStr())
                            .collect(Collectors.toList()));
                    break;
                case TEMPORARY:
                    ls.addAll(filters.values().stream()
                            .filter(f -> f.isTemporary())
                            .map(f -> f.getFilterStr())
                            .collect(Collectors.toList()));
                    break;
            }
        }
        if (ls.isEmpty()) {
            return null;
        } else if (ls.size() == 1) {
            return (String) ls.get(0);
        } else {
            return (String) ls.stream().filter(s -> S.isNotNullOrEmpty((String) s))
                    .collect(Collectors.joining(" ) and ( ", "(", ")"));
        }
    }

    /**
     * This hook runs once per data set, inside the first executeQuery. It runs after the
     * before-FIRST_TIME_EXECUTE event and before the reader is built, so a subclass can still
     * adjust the query here.
     */
    protected void onBeforeFirstExecute() throws DataSetException {
    }

    /**
     * The execution count lives in the data set's property map under "ds.execute_count". The first
     * call stores and returns 1, which executeQuery uses to detect its first run.
     */
    private int incrementCounter() throws DataSetException {
        Integer execute_count = U.nvl((Integer) getProperty("ds.execute_count"), 0) + 1;
        setProperty("ds.execute_count", execute_count);
        return execute_count;
    }

    @Override
    public synchronized void executeQuery(boolean fetchAllRows) throws DataSetException {
        try {
            fireDataSetEvent(DataSetEvent.DataSetEventType.EXECUTE, true);
            int executeCount = incrementCounter();
            if (executeCount == 1) {
                fireDataSetEvent(DataSetEvent.DataSetEventType.FIRST_TIME_EXECUTE, true);
                onBeforeFirstExecute();
            }
            try {
                // The reader is rebuilt when none exists, after close() or a single-row fetch has
                // dropped it, or after any query-changing setter has raised the flag. Otherwise
                // the existing reader is re-executed with fresh parameter values.
                if (dataReader == null || needReCreateReader.getValue()) {//reader пересоздаётся, если его нет или изменился запрос
                    if (dataReader != null) {
                        dataReader.close();
                    }
                    // The reader receives the SHOW-mode SQL, with ORDER BY and every filter, built
                    // at this moment. Later changes affect it only through the flag.
                    dataReader = new JDBCDataReader<T>(getTaskContextForUse().getConnection(),
                            prepareCompletedSql(PrepareSQLModeEnum.SHOW), getRowMapper(), getRowClass(), isSupportMark());
                    // The flag is cleared only after the new reader exists. If building the SQL or
                    // the reader throws, the flag stays raised and the next call tries again.
                    needReCreateReader.setValue(false);
                }
                // Parameters are resolved lazily through getParameterValue, so callback values
                // take precedence and a missing parameter throws while the query executes.
                dataReader.executeQuery(new IParameters() {
                    @Override
                    public Object getParameter(String parameterName) {
                        return getParameterValue(parameterName);
                    }

                    @Override
                    public Object getParameter(int parameterIndex) {
                        return getParameterValue(parameterIndex);
                    }
                });

            } catch (Throwable th) {
                // On failure, provisional filters are removed and the flag is raised, so the next
                // execution rebuilds the SQL without the filter that caused the error. The
                // original throwable is rethrown and then wrapped by the outer catch.
                filters.entrySet().removeIf(t -> t.getValue().isPre());
                needReCreateReader();
                throw th;
            }
            // Success promotes every provisional filter to final, so later failures no longer
            // remove it.
            filters.values().stream()
                    .filter(f -> f.isPre())
                    .forEach(FltrItem::makeFinal);
            //Очищаем документ
            clear();
            // Previously loaded rows are discarded just before this fetch. fetchAllRows=true asks
            // for every row; otherwise the data query mode decides the block size.
            swappingData(fetchAllRows);
            // The cursor moves to the first row only when something was loaded. The total row
            // count is then reset to -1, so a refreshOnExecute COUNT aggregator, triggered by the
            // after-EXECUTE event below, can fill it again.
            if (getLoadedRowCount() > 0) {
                //Перемещаемся к первой записи
                setCurrentRowNum(0);
            }
            //Переинициализируем общее количество записей
            totalRowCount = -1;
            if (executeCount == 1) {
                fireDataSetEvent(DataSetEvent.DataSetEventType.FIRST_TIME_EXECUTE, false);
            }
            // Aggregators created with refreshOnExecute listen for this after-event, so their
            // aggregate queries run only after the rows are in place and totalRowCount has been
            // reset.
            fireDataSetEvent(DataSetEvent.DataSetEventType.EXECUTE, false);
        } catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - Error in dataSet on executeQuery", th);
        }
    }

    @Override
    public void executeQuery() throws DataSetException {
        executeQuery(false);
    }

    public SQLDataSet<T> execute() throws DataSetException {
        executeQuery();
        return this;
    }

    public SQLDataSet<T> execute(boolean fetchAllRows) throws DataSetException {
        executeQuery(fetchAllRows);
        return this;
    }

    private String getNativeQuery() throws DataSetException {
        if (getRowClass() != null) {
            Class<? extends T> clazz = getRowClass();
            //---------------------------------- NamedNativeQueries ----------------------------------
            if (nativeQueryName == null) {
                NamedNativeQuery nnq = clazz.getAnnotation(NamedNativeQuery.class);
                if (nnq != null) {
                    return nnq.query();
                }
            } else {
                NamedNativeQueries nnqs = clazz.getAnnotation(NamedNativeQueries.class);
                if (nnqs != null) {
                    NamedNativeQuery[] value = nnqs.value();
                    for (NamedNativeQuery q : value) {
                        if (nativeQueryName.equals(q.name())) {
                            return q.query();
                        }
                    }
                }
                //---------------------------------- NamedNativeQuery ----------------------------------
                NamedNativeQuery nnq = clazz.getAnnotation(NamedNativeQuery.class);
                if (nnq != null) {
                    if (nativeQueryName.equals(nnq.name())) {
                        return nnq.query();
                    }
                }
            }
        }
        return null;

    }

    @Override
    public String getSQL() {
        try {
            // Explicit SQL takes precedence over the named native query. A DataSetException from
            // the lookup is rethrown as unchecked, so getSQL keeps the interface signature.
            return U.nvl(strSQL, getNativeQuery());
        } catch (DataSetException e) {
            throw new RuntimeException("[Inv-Common] - Error on get SQL text", e);
        }
    }

    @Override
    public void setSQL(String strSQL) {
        // Unlike the other setters, this one raises the flag even when the same text is set again,
        // and it clears both caches.
        this.strSQL = strSQL;
        isDefSqlByTable = null;  //сбрасываем кэш
        exprInfo = null; //сбрасываем кэш
        needReCreateReader();
    }

    public SQLDataSet<T> sql(String strSQL) {
        setSQL(strSQL);
        return this;
    }

    @Override
    public void setOrderBy(String ob) {
        // The value is trimmed, and an empty result is stored as null. Only a real change
        // invalidates the reader. setFilter also calls this when a filter string carries its own
        // ORDER BY.
        String newOrderBYExpression = ob == null ? null : ob.trim();
        if (S.isNullOrEmpty(newOrderBYExpression)) {
            newOrderBYExpression = null;
        }
        if (!Objects.equals(newOrderBYExpression, orderBYExpression)) {
            orderBYExpression = newOrderBYExpression;
            needReCreateReader();
        }
    }

    @Override
    public String getOrderBy() {
        return orderBYExpression;
    }

    public SQLDataSet<T> orderBy(String orderBYExpression) {
        setOrderBy(orderBYExpression);
        return this;
    }

    @Override
    public int setWherePredicat(String wherePredicate, boolean append) {
        // The cached join is dropped first. With append=false, all earlier predicates are removed
        // even when the new one is blank, so setWherePredicat(null) clears everything and returns
        // -1. A non-blank predicate receives a new sequence id, which can later be passed to
        // removeWherePredicat.
        completeWherePredicate = null;
        if (!append) {
            wherePredicats.clear();
        }
        int predicateId = -1;
        if (!S.isNullOrEmpty(wherePredicate)) {
            predicateId = g_filterIDSequence.incrementAndGet();
            wherePredicats.put(predicateId, wherePredicate);
        }
        needReCreateReader();
        return predicateId;
    }

    @Override
    public void setWherePredicat(String wherePredicate) {
        setWherePredicat(wherePredicate, false);
    }

    @Override
    public String removeWherePredicat(int predicatId) {
        // The flag is raised even when the id is unknown. In that case the method returns null and
        // the predicates are unchanged.
        completeWherePredicate = null;
        needReCreateReader();
        return wherePredicats.remove(predicatId);
    }

    @Override
    public String getWherePredicat() {
        // Predicates are joined in id order and cached until the next change. For example, "a=1"
        // and "b=2" give "(a=1 ) and ( b=2)". The result is null when there are no predicates.
        if (this.completeWherePredicate == null && !wherePredicats.isEmpty()) {
            completeWherePredicate = wherePredicats.values().stream().collect(Collectors.joining(" ) and ( ", "(", ")"));
        }
        return completeWherePredicate;
    }

    public SQLDataSet<T> wherePredicat(String wherePredicat) {
        setWherePredicat(wherePredicat);
        return this;
    }

    @Override
    public int setFilter(ISQLExpression sqlExpression, boolean fixed, boolean append) throws DataSetException {
        // A null expression or null SQL returns 0 without touching existing filters. Otherwise the
        // parser produces a text with the expression's parameter values applied, which is stored
        // as an ordinary string filter.
        if (sqlExpression == null || sqlExpression.getSQL() == null) {
            return 0;
        }
        try {
            SQLParser sp = new SQLParser(sqlExpression.getSQL());
            return setFilter(sp.prepareSqlWithParametersValue(sqlExpression), fixed, append);
        } catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - setFilter, SQLExpression version", th);
        }
    }

    @Override
    public int setFilter(String filterString, boolean fixed, boolean append) {
        return setFilter(filterString, fixed, append, false);
    }
    // </editor-fold>

    private static final Pattern g_orderByPattern = Pattern.compile("(?i)\\W+order\\s+by\\s*");
    /**
     * This matches one parenthesised group with no nested parentheses, together with the
     * whitespace before it. removeNestedParentheses applies it repeatedly, innermost groups first.
     */
    private static final Pattern g_parenthesis = Pattern.compile("\\s*\\([^()]*\\)");
    /**
     * Holds the cached SQL for refreshCurrentRowFromDB. The needReCreateReader listener registered
     * in the constructor clears it, so query changes are picked up on the next refresh.
     */
    private transient String refreshCurrentRowSQL = null;

    /**
     * With auto=true, the text replaces autoFilter, no id is taken, and -1 is returned. Otherwise
     * a new id is allocated, and when append is false every filter of the same kind, fixed or
     * temporary, is removed first. A blank filter string returns 0 before any removal, so it never
     * clears existing filters.
     */
    protected int setFilter(String filterString, boolean fixed, boolean append, boolean auto) {
        String newfilterString = filterString == null ? null : filterString.trim();
        if (S.isNullOrEmpty(newfilterString)) {
            return 0;
        }
        int filterId = -1;
        if (!auto) {
            filterId = g_filterIDSequence.incrementAndGet();
            if (fixed) {
                if (!append) {
                    filters.entrySet().removeIf(t -> t.getValue().isFixed());
                }
            } else {
                if (!append) {
                    filters.entrySet().removeIf(t -> t.getValue().isTemporary());
                }
            }
        }
        /*
        Иногда появляются фильтры типа: "g.tp = 'XXX' order by period_start DESC"
         */
        String bezSkobok = removeNestedParentheses(newfilterString);
        // ORDER BY is searched for only outside parentheses, so "x in (select a from t order by
        // a)" is not split. The pattern needs at least one non-word character before "order".
        Matcher orderByMatcher = g_orderByPattern.matcher(bezSkobok);
        if (orderByMatcher.find() && orderByMatcher.group() != null) {
            // The filter is parsed and printed again with the ORDER BY node replaced by a single
            // marker character. The text before the marker becomes the filter, and everything
            // printed after it is passed to setOrderBy. This replaces the data set's current
            // ordering.
            SQLQueryStatement qs = new SQLQueryStatement(newfilterString);
            BiConsumer<INode, PrepareContext> sqlMaker = new SQLMaker_WithParametersValue() {
                @Override
                public void accept(OrderByNode on, PrepareContext c) {
                    c.append('\u00FF');
                }
            };
            String s = qs.prepareSql(sqlMaker, null, Collections.emptyList());
            int index = s.indexOf('\u00FF');
            if (index > -1) {
                newfilterString = s.substring(0, index);
                String orderBy = s.substring(index + 1);
                setOrderBy(orderBy);
            }
        }
        if (!auto) {
            // The item is created provisional and marked temporary when fixed is false. It is
            // keyed by the new id, so it comes after every earlier filter in the combined SQL.
            filters.put(filterId, new FltrItem(newfilterString, !fixed));
        } else {
            autoFilter = newfilterString;
        }
        needReCreateReader();
        return filterId;
    }

    /**
     * The method recurses until no group is left. For example, "a and (b or (c))" loses " (c)" on
     * the first pass and " (b or)" on the second, leaving "a and".
     */
    private String removeNestedParentheses(String filterString) {
        Matcher matcher = g_parenthesis.matcher(filterString);
        if (matcher.find()) {
            return removeNestedParentheses(matcher.replaceAll(""));
        } else {
            return filterString;
        }
    }

    @Override
    public String removeFilter(int filterId) {
        // Returns the removed text, or null for an unknown id. The reader is invalidated only when
        // something was actually removed.
        FltrItem fi = filters.remove(filterId);
        if (fi != null) {
            needReCreateReader();
            return fi.getFilterStr();
        }
        return null;
    }

    public SQLDataSet<T> filter(String filterString, boolean fixed, boolean append) {
        setFilter(filterString, fixed, append);
        return this;
    }

    public SQLDataSet<T> filter(ISQLExpression sqlExpression, boolean fixed, boolean append) throws DataSetException {
        setFilter(sqlExpression, fixed, append);
        return this;
    }

    @Override
    public void clearFilter(boolean allFilters) {
        if (allFilters) {
            filters.entrySet().removeIf(t -> t.getValue().isTemporary() || !t.getValue().getFilterStr().startsWith("/*P[*/"));
        } else {
            filters.entrySet().removeIf(t -> t.getValue().isTemporary());
        }
        needReCreateReader();
    }

    public String getCompletedOrderBy() {
        String orderBy = getOrderBy();
        if (S.isNullOrEmpty(orderBy)) {
            return "";
        }
        // Without '~' the ordering is returned as it is. Otherwise every '~' outside single-quoted
        // literals is dropped, so "~name, 'a~b'" becomes "name, 'a~b'".
        if (orderBy.indexOf('~') == -1) { //если нет ~ то возвращаем то что получили
            return orderBy;
        }
        boolean insideStr = false;
        StringBuilder sb = new StringBuilder(orderBy.length());
        for (int i = 0; i < orderBy.length(); i++) {
            char ch = orderBy.charAt(i);
            // Each single quote toggles the literal state, so a doubled quote inside a literal
            // toggles twice and the scan stays inside the literal.
            if (ch == "'".charAt(0)) {
                insideStr = !insideStr;
            }
            if (ch == '~' && !insideStr) {
                continue;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    @Override
    public String getCompletedWherePredicat() throws DataSetException {
        try {
            // The SQL is built in SHOW_WITH_TAGS mode with parameter values applied, and the text
            // between the "--W[\n" and "--W]\n" tags is taken. The replaceFirst call then swaps
            // everything from the start of the first line containing "where", up to that line's
            // last "where", for a single space. When the start tag is absent, the result is null.
            SQLParser sp = new SQLParser(prepareCompletedSql(PrepareSQLModeEnum.SHOW_WITH_TAGS));
            String completedSql = sp.prepareSqlWithParametersValue(new IParameters() {
                @Override
                public Object getParameter(String parameterName) {
                    return getParameterValue(parameterName);
                }

                @Override
                public Object getParameter(int parameterIndex) {
                    return getParameterValue(parameterIndex);
                }
            });
            int index1 = completedSql.indexOf("--W[\n");
            if (index1 == -1) {
                return null;
            } else {
                index1 += "--W[\n".length();
                int index2 = completedSql.indexOf("--W]\n", index1);
                String predicat = completedSql.substring(index1, index2);
                return predicat.replaceFirst(".*[Ww][Hh][Ee][Rr][Ee]", " ");
            }
        } catch (Throwable ex) {
            throw new DataSetException("[Inv-Common] - Error in dataSet on call 'getCompletedWherePredicat'", ex);
        }
    }

    @Override
    public String getCompletedSQL() {
        try {
            IParameters p = new IParameters() {
                @Override
                public Object getParameter(String parameterName) {
                    return getParameterValue(parameterName);
                }

                @Override
                public Object getParameter(int parameterIndex) {
                    return getParameterValue(parameterIndex);
                }
            };
            SQLParser s = new SQLParser(prepareCompletedSql(PrepareSQLModeEnum.SHOW));
            return s.prepareSqlWithParametersValue(p);
        } catch (Exception ex) {
            throw new RuntimeException("[Inv-Common] - Error on getCompletedSQL");
        }
    }

    public void refreshCurrentRowFromDB(boolean refreshDependentData, Consumer<SQLDataSet> onNoDataFound) throws DataSetException {
        T row = getCurrentRow();
        if (row == null) {
            return;
        }
        try {
            // At least one primary key property is required, since the refresh query selects the
            // row only by those columns. The map is keyed by column name and holds the current
            // row's key values.
            List<IEntityProperty<T, ?>> idPropertyList = EntityMetadataFactory.getEntityMetaData(getRowClass()).getIDList();
            if (idPropertyList.isEmpty()) {
                throw new DataSetException("[Inv-Common] - In the class of entry '" + getRowClass().getName() + "' is not defined PK fields");
            }
            Map<String, Object> idValuesMap = new HashMap<>();
            idPropertyList.forEach(new Consumer<IEntityProperty<T, ?>>() {
                @Override
                public void accept(IEntityProperty<T, ?> p) {
                    Object value = null;
                    try {
                        value = p.invokeGetter(row);
                    } catch (Throwable th) {
                        throw new RuntimeException("[Inv-Common] - Error while retrieving the value PK for row class - " + getRowClass().getName(), th);
                    }
                    idValuesMap.put(p.getColumnInfo().getName(), value);
                }
            });
            // The refresh SQL is built once and cached until the flag listener clears it. It uses
            // a fresh builder and the mark, but no hint, auto filter, where predicates, filters or
            // ordering, so a row outside the current filter can still be reloaded.
            if (refreshCurrentRowSQL == null) {
                StringBuilder sb = new StringBuilder();
                SelectBuilder selectBuilder = getSelectBuilder();
                String sqlMark = isSupportMark() ? getMarkSQLPart() : null;
                if (sqlMark != null) {
                    selectBuilder.mark(sqlMark);
                } else if (isSupportMark()) {
                    //нужно, так как останется конструкция "/*M[*" ... "*/"
                    selectBuilder.mark(" 0 ");
                }
                // Each key column becomes a named condition. The trailing "null is null" closes
                // the final "and". For example, keys A and B give "A = :A and B = :B and null is
                // null".
                idPropertyList.forEach(p -> {
                    String column = p.getColumnInfo().getName();
                    sb.append(column).append(" = :").append(column).append(" and ");
                });
                sb.append("null is null");
                selectBuilder.addPredicat(sb.toString());
                refreshCurrentRowSQL = selectBuilder.build();
            }
            ISQLDataReader<T> recordReader = null;
            try {
                // A separate reader is opened for this one row, so the data set's main reader and
                // its position are left untouched. It is closed in the finally block below.
                recordReader = new JDBCDataReader<>(getTaskContextForUse().getConnection(), refreshCurrentRowSQL, getRowMapper(), getRowClass(), isSupportMark());
            } catch (Throwable th) {
                throw new DataSetException("[Inv-Common] - Error while preparing SQL to read record", th);
            }
            try {
            recordReader.executeQuery(new IParameters() {
                @Override
                public Object getParameter(String parameterName) {
                    // The parameter name is upper-cased before the lookup, so a placeholder
                    // matches only when the column info name is stored in upper case. A key value
                    // that is missing or null falls through to the data set's parameters.
                    Object v = idValuesMap.get(parameterName.toUpperCase());
                    if (v == null) {
                        v = getParameterValue(parameterName);
                    }
                    return v;
                }

                @Override
                public Object getParameter(int parameterIndex) {
                    return getParameterValue(parameterIndex);
                }

                @Override
                public boolean hasParameter(String parameterName) {
                    // Key columns present in the map count as set parameters even when their value
                    // is null. Other names are delegated to the data set.
                    return !idValuesMap.containsKey(parameterName.toUpperCase()) ? SQLDataSet.this.hasParameter(parameterName) : true;
                }

                @Override
                public boolean hasParameter(int parameterIndex) {
                    return SQLDataSet.this.hasParameter(parameterIndex);
                }
            });
            // Only one row is requested. A found row replaces the current one through
            // updateCurrentRow, and a REFRESH event carrying the old and new rows fires only when
            // refreshDependentData is true. With no row, the callback runs, or a no-data-found
            // error is raised when the callback is null.
            List<T> item = recordReader.getNextPage(1);
            if (!item.isEmpty()) {
                T newRow = item.get(0);
                T oldRow = updateCurrentRow(newRow);
                if (refreshDependentData) {
                    fireRowEvent(DataSetRowEvent.RowOperationEnum.REFRESH, oldRow, newRow, getCurrentRowNum(), 1);
                }
            } else {
                if (onNoDataFound != null) {
                    onNoDataFound.accept(this);
                } else {
                    JInvDbException.throwNoDataFound(refreshCurrentRowSQL, idValuesMap.values());
                }
            }
            } finally {
                recordReader.close();
            }
        } catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - Error refreshing the current record from DB", th);
        }
    }

    @Override
    public void refreshCurrentRowFromDB(boolean refreshDependentData) throws DataSetException {
        refreshCurrentRowFromDB(refreshDependentData, null);
    }

    public void refreshCurrentDependentData() {
        // A REFRESH event fires with the current row as both the old and the new value, so
        // listeners reload dependent data without a trip to the database. Nothing happens when
        // there is no current row.
        T curRow = this.getCurrentRow();
        if (curRow != null) {
            this.fireRowEvent(DataSetRowEvent.RowOperationEnum.REFRESH, curRow, curRow, getCurrentRowNum(), 1);
        }
    }

    @Override
    public void close() throws DataSetException {
        // Events fire only when a reader exists. The reader is set to null, so the next
        // executeQuery builds a new one even when the flag is false.
        if (dataReader != null) {
            fireDataSetEvent(DataSetEvent.DataSetEventType.CLOSE, true);
            dataReader.close();
            dataReader = null;
            fireDataSetEvent(DataSetEvent.DataSetEventType.CLOSE, false);
        }
    }

    /*
    Максимально возможное количество считываемых записей
     */
    private long getMaximumRecordsFetched() {
        // The system property is read on every call. A blank value, or one that fails conversion
        // to Long (which is also printed to stderr), gives -1, and swappingData treats -1 as no
        // limit.
        String v = System.getProperty("ru.dorrara.db.maximum_records_fetched");
        if (S.isNullOrEmpty(v)) {
            return -1;
        }
        try {
            return TypeConverter.convert(v, Long.class);
        } catch (Throwable th) {
            System.err.println("Error on get 'ru.dorrara.db.maximum_records_fetched':");
            th.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean swappingData() throws DataSetException {
        return swappingData(false);
    }

    //<editor-fold defaultstate="collapsed" desc="Методы получения нескольких записей из БД"> 
    public boolean swappingData(boolean fetchAllRows) throws DataSetException {
        // With fetchAllRows, the reader is asked for -1, meaning every remaining row. Otherwise
        // the count comes from the data query mode, with getPageSize() (60 by default) for
        // STANDARD mode.
        try {
            int nRowCount = fetchAllRows ? -1 : U.decode(getDataQueryMode(),
                    DataQueryModeEnum.QUERY_ALL_ROWS, -1,
                    DataQueryModeEnum.SINGLE_ROW, 1,
                    getPageSize());
            long maxFetchSize = getMaximumRecordsFetched();
            // A false result means nothing more can be loaded. findRow relies on this to stop
            // scanning.
            if (dataReader == null || dataReader.isEOF()) {
                return false;
            }
            //Позиция перехода
            int rowIndex = rows().size();
            // rowIndex is the position of the first row in this block. The INSERT event uses it to
            // tell listeners where the new rows start.
            List<T> data = dataReader.getNextPage(nRowCount);
            int realRowCount = data.size();

            if (realRowCount > 0) {
                // The limit counts rows already loaded plus the new block. For example, with a
                // maximum of 1000, 960 rows loaded and a block of 60, 1020 exceeds the limit, so
                // the reader is closed and dropped and the block is not added.
                if (maxFetchSize > 0 && (rows().size() + realRowCount > maxFetchSize)) {
                    dataReader.close();
                    dataReader = null;
                    throw new IllegalStateException("[Inv-Common] - Exceeded the allowed number of records when reading. "
                            + "Max fetch size: " + maxFetchSize);
                }
                rows().addAll(data);
                // A single INSERT event covers the whole block, passing its first row, its
                // starting index and the number of rows.
                fireRowEvent(DataSetRowEvent.RowOperationEnum.INSERT, null, rows().get(rowIndex), rowIndex, realRowCount);
            }
            //Если в однострочном режиме
            if (isSingleRow()) {
                // In single-row mode the reader is released after the first fetch, so later calls
                // return false until executeQuery builds a new reader.
                dataReader.close();
                dataReader = null;
            }
            //Данные подгружены
            return true;
        } catch (Throwable ex) {
            throw new DataSetException("[Inv-Common] - Error on swap data. dataSetName = " + getName(), ex);
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="applyFilterList">
    /**
     * Формируем фильтр на основе {@code List<IFilterItem>}
     *
     * @param filterList
     * @return
     * @throws DataSetException
     */
    public static String filterList2SQLPredicat(List<? extends IFilterItem> filterList) throws DataSetException {
        // Unlike the instance setFilter for lists, this static version applies no query alias and
        // has no LIST handling. Items are resolved through their proxy. An item is skipped when it
        // has neither a column nor an expression, when its value is null, or when the item is
        // String-typed with an empty value. Conditions are joined with AND, and an empty or null
        // list gives "".
        if (filterList == null || filterList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (IFilterItem fi : filterList) {
            if (fi.getProxyFor() != null) {
                fi = fi.getProxyFor();
            }
            String column = fi.getColumn();
            if (!S.isNullOrEmpty(column) || fi.isExpression()) {
                Object value = fi.getValue();
                if (value != null && (fi.getType() != String.class || !value.toString().isEmpty())) {
                    if (sb.length() > 0) {
                        sb.append(" AND ");
                    }
                    if (fi.isExpression()) {
                        // An expression item contributes its value, wrapped in parentheses, as raw
                        // SQL, and its column is ignored.
                        sb.append("( ").append(value).append(" )");
                    } else if (fi.getType() == String.class || (value.getClass() == String.class && ((String) value).indexOf('%') != -1)) {
                        // String-typed items, and any String value containing '%', become LIKE.
                        // Every other item becomes an equality. The value is rendered by
                        // SQLParser.value2Str in both cases.
                        sb.append('(').append(column).append(" LIKE ").append(SQLParser.value2Str(value)).append(')');
                    } else {
                        sb.append('(').append(column).append(" = ").append(SQLParser.value2Str(value)).append(')');
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Метод позволяет заполнить данными Dataset (выполнить запрос {@code DataSet.executeQuery}).<br>
     * Одновременно к запросу будет применён временный фильтр, сформированный методом {@code filterList2SQLPredicat}.
     *
     * @param filterList
     * @return
     * @throws DataSetException
     */
    public int applyFilterList(List<IFilterItem> filterList) throws DataSetException {
        // Temporary filters are cleared first, so the list replaces the previous temporary filter
        // rather than adding to it. For an empty list, the method only re-executes and returns 0.
        // It also returns 0 when every item is skipped and the predicate comes out empty.
        try {
            //Очищаем фильтр
            clearFilter(false);
            if (filterList == null || filterList.isEmpty()) {
                //Выполняем запрос и выходим
                executeQuery();
                return 0;
            }
            String filterStr = filterList2SQLPredicat(filterList);
            int filterId = 0;
            if (S.isNotNullOrEmpty(filterStr)) {
                filterId = setFilter(filterStr, false, false);
            }
            executeQuery();
            return filterId;
        } catch (Exception ex) {
            throw new DataSetException("[Inv-Common] - applyFilterList", ex);
        }
    }

    @Override
    public int setFilter(List<? extends IFilterItem> filterList, boolean fixed, boolean append) throws DataSetException {
        // An empty or null list returns 0 without changing filters. Each kept column is prefixed
        // with the query alias and padded with spaces, for example " t.A ". The conditions are
        // joined with AND and stored through the String version, so a list that yields no
        // conditions also returns 0.
        if (filterList == null || filterList.isEmpty()) {
            return 0;
        }
        try {
            String qa = getQueryAlias();
            StringBuilder sb = new StringBuilder();
            for (IFilterItem fi : filterList) {
                if (fi.getProxyFor() != null) {
                    fi = fi.getProxyFor();
                }
                String column = fi.getColumn();
                if (!S.isNullOrEmpty(column) || fi.isExpression()) {
                    Object value = fi.getValue();
                    if (value != null && (fi.getType() != String.class || !value.toString().isEmpty())) {
                        if (sb.length() > 0) {
                            sb.append(" AND ");
                        }
                        if (!S.isNullOrEmpty(column)) {
                            if (S.isNotNullOrEmpty(qa)) {
                                column = " " + qa + "." + column + " ";
                            } else {
                                column = " " + column + " ";
                            }
                        }
                        if (fi.isExpression()) {
                            String exprValue = (String) fi.getValue();
                            if (S.isNullOrEmpty(column)) {
                                sb.append(' ').append(exprValue).append(' ');
                            } else {
                                // Without '#', the expression follows the column, so "> 5" gives
                                // "( t.A > 5 )". With '#', each '#' is replaced by the column, so
                                // "nvl(#,0) > 5" gives "(nvl( t.A ,0) > 5 )". An expression with
                                // no column is inserted bare, with no parentheses.
                                if (exprValue.indexOf('#') == -1) {
                                    sb.append('(').append(column).append(exprValue).append(" )");
                                } else {
                                    sb.append('(').append(exprValue.replace("#", column)).append(" )");
                                }
                            }
                        } else if (fi.getValueType() == IFilterItem.ValueTypeEnum.LIST) {
                            // A String value is placed inside "in (...)" without any quoting. Its
                            // text must already be a valid SQL list.
                            if (value instanceof String) { //данные приехали строкой, где все проверки уже были сделаны
                                sb.append(column).append("in (").append(value).append(')');
                            } else if (value instanceof List && !((List) value).isEmpty()) {
//  Элементы списка с '%' или '_' превращаются в like-условия, объединённые через OR
//  Остальные - в IN-конструкцию
                                List<String> items = (List) value;
                                StringBuilder sbIn = new StringBuilder();
                                int inCount = 0, likeCount = 0;
                                sb.append(" ( ");
                                // List items are appended without quoting, so they must already be
                                // SQL literals. Items picked by the S.contains check become like
                                // conditions joined by OR. The others form one IN list, which is
                                // ORed after the likes when both kinds exist. For example, 'B%'
                                // and 'A' give " ( t.A like 'B%' OR t.A in ('A') ) " with padded
                                // spacing.
                                for (String s : items) {
                                    if (S.contains(s, '_', '%')) {
                                        if (likeCount > 0) {
                                            sb.append(" OR ");
                                        }
                                        sb.append(column).append(" like ").append(s);
                                        likeCount++;
                                    } else {
                                        if (inCount == 0) {
                                            sbIn.append(column).append(" in (").append(s);
                                        } else {
                                            sbIn.append(",").append(s);
                                        }
                                        inCount++;
                                    }
                                }
                                if (sbIn.length() > 0) {
                                    sbIn.append(") ");
                                }
                                if (inCount > 0 && likeCount > 0) {
                                    sb.append(" OR ");
                                }
                                sb.append(sbIn.toString());
                                sb.append(" ) ");
                            }
                        } else if (fi.getType() == String.class || (value.getClass() == String.class && ((String) value).indexOf('%') != -1)) {
                            sb.append('(').append(column).append(" LIKE ").append(SQLParser.value2Str(value)).append(')');
                        } else {
                            sb.append('(').append(column).append(" = ").append(SQLParser.value2Str(value)).append(')');
                        }
                    }
                }
            }
            return setFilter(sb.toString(), fixed, append);
        } catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - setFilter, 'List<IFilterItem>' version", th);
        }
    }

    @Override
    public Iterator<T> createRSIterator(boolean ignoreFilters) throws DataSetException {
        IRowMapper<T> rm = getRowMapperForUse();
        String sql = prepareCompletedSql(PrepareSQLModeEnum.SHOW, ignoreFilters);
        IParameters p = new IParameters() {
                     @Override
                     public Object getParameter(String parameterName) {
                         return getParameterValue(parameterName);
                     }
                     @Override
                     public Object getParameter(int parameterIndex) {
                         return getParameterValue(parameterIndex);
                     }
                };
        //для Object[] маппера нет: строки читаются по классу записи
        return rm != null ? RSUtils.createIterator(getTaskContextForUse().getConnection(), rm, sql, p)
                : RSUtils.<T>createIterable(getTaskContextForUse().getConnection(), getRowClass(), sql, p).iterator();
    }

    //</editor-fold>
    public <P> boolean findRow(BiPredicate<T, P> predicat, P id, boolean withCurrent, boolean populateIfNeed) throws DataSetException {
        // The scan starts at the current row, or at 0 when withCurrent is false. When the loaded
        // rows run out and populateIfNeed is set, another block is pulled and the scan goes on.
        // The result of setCurrentRowNum is returned on a match, and false when the predicate is
        // null or nothing matches.
        if (predicat != null) {
            List<T> rowList = rows();
            int index = withCurrent ? getCurrentRowNum() : 0;
            while (true) {
                if (index < rowList.size()) {
                    T row = rowList.get(index);
                    if (predicat.test(row, id)) {
                        return setCurrentRowNum(index);
                    }
                    index++;
                } else if (populateIfNeed && swappingData()) {
                    continue;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void dump(Map<String, Object> d) {
        super.dump(d); 
        IParameters p = new IParameters() {
            @Override
            public Object getParameter(String parameterName) {
                return getParameterValue(parameterName);
            }
            @Override
            public Object getParameter(int parameterIndex) {
                return getParameterValue(parameterIndex);
            }
        };
        try {
            String strSQL = prepareCompletedSql(PrepareSQLModeEnum.SHOW);
            d.put("ds.sql.query", strSQL);
            SQLParser s = new SQLParser(strSQL);
            d.put("ds.sql.query_with_parameters", s.prepareSqlWithParametersValue(p));
            d.put("ds.support_mark", isSupportMark());
            d.put("ds.native_query_name", S.nvl(nativeQueryName));
            d.put("ds.dataQueryMode", this.getDataQueryMode());
            T currentRow = getCurrentRow();
            d.put("zs.currentRow", S.nvl(currentRow));
            d.put("zs.currentRowData", getPojoString(currentRow));
        } catch (Exception ex) {
            d.put("Error on prepare dump", "X");
            d.put("Exception", ex);
        }
    }

    /**
     * Builds a two-column text table of every entity property of the row, sorted by name
     * case-insensitively. The name column is padded to the longest name plus one. The separator
     * width is the longest name plus the longest String value (capped at 150) plus 2, so names ID
     * and NAME with a 5-character value give 4+5+2=11. Newlines in values are replaced by spaces.
     */
    public static <P> String getPojoString(P currentRow) {
        if (currentRow == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Collection<? extends IEntityProperty<?, ?>> values = EntityMetadataFactory.getEntityMetaData(currentRow.getClass()).getPropertiesMap().values();
        Map<String, Object> valuesMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int maxNameLength = 0;
        int maxValueLength = 0;
        for (IEntityProperty ep : values) {
            Object v = ep.invokeGetter(currentRow);
            valuesMap.put(ep.getName(), v);
            if (ep.getName().length() > maxNameLength) {
                maxNameLength = ep.getName().length();
            }
            if (S.isString(v) && ((String) v).length() > maxValueLength) {
                maxValueLength = ((String) v).length();
            }
        }
        int n = maxNameLength + 1;
        if (maxValueLength > 150) {
            maxValueLength = 150;
        }
        String line = S.space(maxNameLength + maxValueLength + 2, '-');
        sb.append('\n');
        sb.append(line);
        sb.append('\n').append(S.rPad("Column", n)).append(": Value\n");
        sb.append(line).append('\n');
        valuesMap.forEach((s, o1) -> {
            sb.append(S.rPad(s, n)).append(": ").append(S.nvl(o1).replace('\n', ' ')).append('\n');
        });
        sb.append(line).append('\n');
        return sb.toString();
    }

    /**
     * Количество записей, теоретически, возвращаемое текущим запросом.<br>
     * -1 - не вычислено; заполняется агрегатором с функцией COUNT.
     */
    private transient int totalRowCount = -1;

    @Override
    public int getTotalRowCount() {
        // The value is -1 until a COUNT aggregator that does not ignore filters has executed since
        // the last executeQuery.
        return totalRowCount;
    }

    //<editor-fold defaultstate="collapsed" desc="Aggregator">
    @Override
    public IAggregatorBuilder<T> createAggregatorBuilder(boolean refreshOnExecute, boolean ignoreFilter) {
        // refreshOnExecute makes the built aggregator rerun after every executeQuery. ignoreFilter
        // leaves the data set's filters out of its query, and such an aggregator never sets the
        // total row count.
        return new AggregatorBuilder(refreshOnExecute, ignoreFilter);

    }

    /**
     * Collects aggregate columns and extra predicates for one Aggregator. build() hands these same
     * list objects to the aggregator, so entries added to the builder afterwards appear the next
     * time the aggregator's reader is built.
     */
    protected class AggregatorBuilder implements IAggregatorBuilder<T> {

        /**
         * Обновлять значения агрегатора автоматически
         */
        protected boolean refreshOnExecute;
        /**
         * Игнорировать ли фильтры
         */
        protected boolean ignoreFilter;
        /**
         * Агрегатные функции
         */
        protected final List<Triplet<String, AggrFuncEnum, String>> aggrList;
        /**
         * Предикаты
         */
        protected final List<String> predicatList;

        {
            predicatList = new ArrayList<>();
            aggrList = new ArrayList<>();
        }

        public AggregatorBuilder(boolean refreshOnExecute, boolean ignoreFilter) {
            this.refreshOnExecute = refreshOnExecute;
            this.ignoreFilter = ignoreFilter;
        } //конец конструктора

        @Override
        public IDataSet<T> getDataSet() {
            return SQLDataSet.this;
        }

        @Override
        public IAggregatorBuilder<T> add(String columnExpr, AggrFuncEnum func, String alias) {
            // Without an alias, a quoted one is derived from the expression, for example AMOUNT
            // becomes "A$AMOUNT" in double quotes. Aggregator.execute strips the quotes to find
            // the COUNT value under A$AMOUNT.
            if (S.isNullOrEmpty(alias)) {
                StringBuilder sb = new StringBuilder();
                sb.append('"').append("A$").append(columnExpr).append('"');
                alias = sb.toString();
            }
            this.aggrList.add(Triplet.makeTriplet(columnExpr, func, alias));
            return this;
        }

        @Override
        public IAggregatorBuilder<T> addWherePredicat(String wherePredicat) {
            this.predicatList.add(wherePredicat);
            return this;
        }

        @Override
        public IAggregator<T> build() throws DataSetException {
            return new Aggregator(aggrList, predicatList, refreshOnExecute, ignoreFilter);
        }

        @Override
        public IDataSet<T> buildDataSet() throws DataSetException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    } // конец класса AggregatorBuilder<T>

    private class Aggregator implements IAggregator<T> {

        /**
         * Данные построенного агрегатора
         */
        private Map<String, Object> values = null;
        /**
         * Слушатели
         */
        private final IListenerManConsumer<IAggregatorListener<T>> listeners = ListenerManFactory.createListenerManConsumer();
        /**
         * Список SQL-функций
         */
        private final List<Triplet<String, AggrFuncEnum, String>> aggrList;
        /**
         * Список предикато
         */
        private final List<String> predicatList;
        /**
         * DataReader
         */
        private JDBCDataReader<Map<String, Object>> dataReader;
        /**
         * Добавлять фильтры или нет
         */
        private final boolean ignoreFilter;

        /**
         * The refreshOnExecute listener reruns the aggregate after each completed executeQuery.
         * The flag listener closes and drops the aggregator's reader whenever the flag reports
         * true, ignoring close errors, so the next execute rebuilds its SQL from the current
         * query.
         */
        public Aggregator(List<Triplet<String, AggrFuncEnum, String>> aggrList, List<String> predicatList, boolean refreshOnExecute, boolean ignoreFilter) {
            this.aggrList = aggrList;
            this.predicatList = predicatList;
            this.ignoreFilter = ignoreFilter;
            if (refreshOnExecute) {
                SQLDataSet.this.addDataSetListener(e -> {
                    if (e.getEventType() == DataSetEvent.DataSetEventType.EXECUTE && e.isAfter()) {
                        try {
                            this.execute(true);
                        } catch (DataSetException ex) {
                            throw new RuntimeException("[Inv-Common] - Error on execute aggregator", ex);
                        }
                    }
                });
            }
            SQLDataSet.this.needReCreateReader.addListener((property, oldValue, newValue) -> {
                if (newValue) {
                    if (dataReader != null) {
                        try {
                            dataReader.close();
                        } catch (Exception x) {
                        }
                    }
                    dataReader = null;
                }
            });
        }//конец конструктора

        public boolean isIgnoreFilter() {
            return ignoreFilter;
        }

        /**
         * An existing reader is reused. Otherwise the SQL gets the same hint, auto filter, where
         * predicates and optional filters as the main query, then the aggregator's own predicates
         * and aggregate columns, with no mark and no ORDER BY. Rows are mapped by AggrRSMapper and
         * no row class is passed.
         */
        private void prepareReader() {
            if (dataReader != null) {
                return;
            }
            SelectBuilder ssb = SQLDataSet.this.getSelectBuilder();
            ssb.hint(getOptimizerHint())
                    .addPredicat(autoFilter)
                    .addPredicat(getWherePredicat());
            if (!this.ignoreFilter) {
                ssb.addPredicat(filters.values().stream().map(f -> f.getFilterStr()).collect(Collectors.toList()));
            }
            ssb.addPredicat(this.predicatList);
            this.aggrList.forEach(p -> ssb.addAggregator(p.getFirst(), p.getSecond(), p.third));
            dataReader = new JDBCDataReader<>(getTaskContextForUse().getConnection(), ssb.build(), AggrRSMapper.instance, null, false);
        }

        @Override
        public Map<String, Object> getValues() {
            return this.values;
        }

        @Override
        public IDataSet<T> getDataSet() {
            return SQLDataSet.this;
        }

        @Override
        public void execute() throws DataSetException {
            this.execute(false);
        }

        protected void execute(boolean onEvent) throws DataSetException {
            // An automatic run after executeQuery is skipped when no listener is registered, so
            // such an aggregator refreshes only through an explicit execute().
            if (onEvent && listeners.isEmpty()) {
                return;
            }
            // Values are cleared before the query runs, so getValues returns null if the query
            // fails. Only the first row of the result is kept.
            this.values = null;
            this.prepareReader();
            dataReader.executeQuery(new IParameters() {
                @Override
                public Object getParameter(String parameterName) {
                    return getParameterValue(parameterName);
                }
                @Override
                public Object getParameter(int parameterIndex) {
                    return getParameterValue(parameterIndex);
                }
            });
            values = dataReader.getNextPage(1).get(0);

            // The total is taken only while it is still -1 after an executeQuery and only by
            // aggregators that respect filters. The first COUNT entry is used, looked up by its
            // alias with quotes removed, so "A$ID" in quotes is read as A$ID.
            if (totalRowCount == -1 && !this.ignoreFilter) {
                this.aggrList.stream().filter(a -> a.getSecond() == AggrFuncEnum.COUNT).findFirst()
                        .map(a -> totalRowCount = U.nvl(TypeConverter.convert(this.values.get(a.third.replace("\"", "")), Integer.class), -1));
            }
            // Listeners are notified only after the values, and possibly totalRowCount, have been
            // updated.
            this.listeners.fire(l -> l.change(this));
        }

        @Override
        public void addListener(IAggregatorListener<T> listener) {
            this.listeners.addListener(listener);
        }

        @Override
        public void removeListener(IAggregatorListener<T> listener) {
            this.listeners.removeListener(listener);
        }

        @Override
        public void close() throws DataSetException {
            if (this.dataReader != null) {
                this.dataReader.close();
            }
        }

    } //конец класса Aggregator<T> 
    //</editor-fold>
}
