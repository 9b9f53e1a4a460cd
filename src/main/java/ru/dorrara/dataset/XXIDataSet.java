/*
 * Extends the SQL data set with a row auto-filter and with row marking, where a row's mark is
 * stored in one of the database marker views v_jf_mrk, v_jf_mrk_id, v_jf_mrk_id2 or v_jf_mrk_u,
 * under a numeric marker ID. The MarkDescriptor built from the row class picks the view and key
 * columns, and every marking SQL text is built from it plus the data set's current select, filters
 * and where predicate. The named parameter :jinv_marker_id is resolved to the current marker ID
 * through getParameterValue. Mark changes raise DataSetMarkEvent notifications, and the inner
 * aggregator classes recompute counts or sums over the marked rows when these events arrive.
 */
package ru.dorrara.dataset;

import java.sql.CallableStatement;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.aggr.AggrRSMapper;
import ru.dorrara.dataset.aggr.IAggregator;
import ru.dorrara.dataset.aggr.IAggregatorBuilder;
import ru.dorrara.dataset.aggr.IAggregatorListener;
import ru.dorrara.dataset.impl.JDBCDataReader;
import ru.dorrara.dataset.impl.SelectBuilder;
import ru.dorrara.dataset.impl.XXIDsDao;
import ru.dorrara.dataset.impl.XXIDsMarkerDao;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.dataset.mark.MarkDescriptor;
import ru.dorrara.dataset.mark.MarkModeEnum;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.rs.RSUtils;
import ru.dorrara.property.IProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;
import ru.dorrara.utils.Triplet;
import ru.dorrara.utils.U;
import ru.dorrara.utils.lstn.IListenerManConsumer;
import ru.dorrara.utils.lstn.IListenerManEvent;
import ru.dorrara.utils.lstn.ListenerManFactory;

/**
 * DataSet с поддержкой автофильтра и отметки строк
 *
 * */
public class XXIDataSet<T> extends SQLDataSet<T> implements IXXIDataSet<T> {

    /**
     * Off by default; only when true does onBeforeFirstExecute load the auto filter and the
     * default filter.
     */
    private boolean                         enableAutoFilter = false;
    /**
     * Null until getOrCreateMarkerID asks the database for a new marker or setMarkerID assigns
     * one; getParameterValue hands it out as :jinv_marker_id.
     */
    protected Long                          markerID;
    private MarkDescriptor                  markDescriptor   = MarkDescriptor.g_emptyInstance;  //Если нет явных параметров или если это Mark-Table
    /**
     * Cached scalar subquery that yields 1 for a marked row and 0 otherwise; built once by
     * getMarkSQLPart, and only after a marker ID exists.
     */
    private String                          sql4MarkColumn;

    public XXIDataSet() {
        super();
    }
    
    /**
     * Calls setRowClass after super() so the mark descriptor matches the row class from the start.
     */
    public XXIDataSet(Class<? extends T> rowClass) {
        super();
        setRowClass( rowClass );
    }
    /**
     * Delegates with a null row class, so the mark descriptor stays the empty instance and marking
     * is off until setRowClass is called.
     */
    public XXIDataSet(TaskContext tc) {
        this(tc, null);
    }

    public XXIDataSet(TaskContext tc, Class<? extends T> rowClass) {
        this(tc, rowClass, (IParameters)null);
    }

    public XXIDataSet(TaskContext tc, Class<? extends T> rowClass, IParameters parameters) {
        this(tc, rowClass, false, parameters);
    }

    public XXIDataSet(TaskContext tc, Class<? extends T> rowClass, boolean enableAutoFilter) {
        this(tc, rowClass, enableAutoFilter, null);
    }
    /**
     * Full constructor that the other task-context constructors reach. setRowClass runs before the
     * parameters are set, so the mark mode is fixed from the row class.
     */
    public XXIDataSet(TaskContext tc, Class<? extends T> rowClass
                                    , boolean enableAutoFilter, IParameters parameters) {
        super(tc);
        setRowClass(rowClass);
        setCallbackParameters( parameters );
        this.enableAutoFilter = enableAutoFilter;
    }

    @Override
    public void dump(Map<String, Object> d) {
        // The mark keys are added only when marking is supported, so a data set without marks
        // dumps only the base entries.
        super.dump(d);
        if(isSupportMark()) {
            d.put("ds.mark_mode", getMarkMode());
            d.put("ds.marker_id", getMarkerID());
        }
    }

    //--------------------------------------------------
    //---------------- Prepare-DataSet -----------------

    /**
     * Вызывается перед первым выполнением запроса,
     * используем для загрузки Autofilter и фильтра по умолчанию, если только его требуется применять
     * */
    @Override protected void onBeforeFirstExecute() throws DataSetException {

        // Both the auto filter and the default filter are skipped when auto filter is off, and
        // both also need the data set name and the form_name property to be set.
        if(isEnableAutoFilter()) {//Если указано явно не применять Autofilter, то пропускаем
            String name = getName();
            String form = (String) getProperty("form_name");
            if(U.containsNull(name, form)) return;    //не задано имя набора или форма

            try {
                XXIDsDao.FilterData filterData = null;
                //Если указана функция, вызываем ее, иначе выполняем свой предопределенный код
                BiFunction<String, String, XXIDsDao.FilterData> handleAutoFilter
                                                               = (BiFunction<String, String, XXIDsDao.FilterData>) getProperty("ds.handleAutoFilter");
                // A function stored in the ds.handleAutoFilter property takes the place of the DAO
                // lookup, getting the form name and the data set name in that order.
                if (handleAutoFilter == null) {
                    filterData = XXIDsDao.loadAutoFilter(getTaskContextForUse(), form, name);
                }
                else {
                    filterData = handleAutoFilter.apply(form, name);
                }

                if (filterData!=null) {
                    //Устанавливаем для автоматического фильтра sql предикат и значения его параметров
                    setFilter(filterData.getFilterSql(), false, false, true);
                    setProperty("auto_filter_name", filterData.getFilterName());
                    // Each filter parameter is bound under its key's string form, so the auto
                    // filter SQL can use those names as bind parameters.
                    filterData.forEachParam( (p, v) -> setParameter( p.toString(), v ) );
                }
                //Если есть фильтр по умолчанию, применяем его при первом запуске запроса
                filterData = XXIDsDao.loadDefaultFilter(getTaskContextForUse(), form, name);
                // The default filter is looked up even when no auto filter was found, and it is
                // applied with its own fixed flag.
                if (filterData != null)
                    setFilter(filterData.getFilterSql(), filterData.isFixed(), true, false);
            } catch (Throwable th) {
                // Any failure, including a ClassCastException from the property casts, becomes a
                // DataSetException and stops the first execution.
                throw new DataSetException("[Inv-Common] - Error on load and init autoFilter or defaultFilter", th);
            }
        }
    }

    /**
     * Проверка, приводит ли запрос набора данных к полному сканированию таблицы
     *
     * @param tableFor - имя таблицы, по которой делается проверка
     */
    public boolean checkForFullScan(String tableFor) throws DataSetException {
        // Null or empty table name returns false without building or running any SQL.
        if (S.isNullOrEmpty(tableFor)) {
            return false;
        }
        try {
            // The SHOW-mode SQL is the full query text; SQLParser turns it into an explain-plan
            // statement that is passed as text to the database function.
            String strSql = prepareCompletedSql(PrepareSQLModeEnum.SHOW);
            SQLParser sp = new SQLParser(strSql);
            strSql = sp.prepareExplainPlanSql();
            try (CallableStatement cs = getTaskContextForUse().getConnection().
                    prepareCall( "begin ? := sys.diutil.bool_to_int( OPERLIST.Is_TrnFullScan( ?, ? ) ); end;" ) ) {

                // The database function result is wrapped in sys.diutil.bool_to_int because a
                // PL/SQL boolean cannot be read through JDBC directly; any non-zero integer means
                // true.
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setString(2, strSql);
                cs.setString(3, tableFor);
                cs.executeUpdate();
                return cs.getInt(1) != 0;
            }
        }
        catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - checkForFullScan", th);
        }
    }

    /**
     * The MARK_INSERT and MARK_CLEAR modes are handled here, and every other mode goes to the
     * superclass. For a MARK mode on a data set without mark support the method returns null.
     */
    @Override protected String prepareCompletedSql(PrepareSQLModeEnum prepareMode) throws DataSetException {
        if(U.in(prepareMode, PrepareSQLModeEnum.MARK_INSERT, PrepareSQLModeEnum.MARK_CLEAR)) {
            if(isSupportMark()) {
                //Формируем часть запроса для метки и сам запрос
                if(prepareMode == PrepareSQLModeEnum.MARK_INSERT) {
                    // Example for MRK_ID with key column ID: insert into v_jf_mrk_id( Idmarker,
                    // IDROW ) select :jinv_marker_id, ID FROM ( <current select> ) qrslt, followed
                    // by the MINUS clause.
                    StringBuilder sb = new StringBuilder("insert into ");
                    String minusSql = null;
                    switch (markDescriptor.getMarkMode()) {
                    case MRK:
                        sb.append("v_jf_mrk( imrkmarkerid, RMRKROWID ) select :jinv_marker_id, ").
                                append(markDescriptor.getMarkKeyColumns()[0]);
                        // The MINUS drops the pairs already stored for this marker, so marking all
                        // rows again does not insert duplicates.
                        minusSql = "\nMINUS\nselect imrkmarkerid, RMRKROWID from v_jf_mrk where imrkmarkerid = :jinv_marker_id";
                        break;
                    case MRK_ID:
                        sb.append("v_jf_mrk_id( Idmarker, IDROW ) select :jinv_marker_id, ").
                                append(markDescriptor.getMarkKeyColumns()[0]);
                        minusSql = "\nMINUS\nselect Idmarker, IDROW from v_jf_mrk_id where Idmarker = :jinv_marker_id";
                        break;
                    case MRK_ID2:
                        // MRK_ID2 needs two key columns; the descriptor must give at least two or
                        // the array index fails.
                        sb.append("v_jf_mrk_id2( Idmarker, IDROW, IDAROW ) select :jinv_marker_id, ").
                                append(markDescriptor.getMarkKeyColumns()[0]).append(", ").
                                append(markDescriptor.getMarkKeyColumns()[1]);
                        minusSql = "\nMINUS\nselect Idmarker, IDROW, IDAROW from v_jf_mrk_id2 where Idmarker = :jinv_marker_id";
                        break;
                    case MRK_U:
                        sb.append("v_jf_mrk_u( Idmarker, UROW ) select :jinv_marker_id, ").
                                append(markDescriptor.getMarkKeyColumns()[0]);
                        minusSql = "\nMINUS\nselect Idmarker, UROW from v_jf_mrk_u where Idmarker = :jinv_marker_id";
                        break;

                    }

                    //TODO !!! Check Order
                    SelectBuilder ssb = getSelectBuilder();
                    // The inner select uses the same hint, auto filter, where predicate and user
                    // filters as the visible data, so marks cover every matching row, including
                    // rows not yet fetched.
                    ssb.hint(getOptimizerHint()).addPredicat(autoFilter).addPredicat(getWherePredicat())
                       .addPredicat(filters.values().stream().map( f -> f.getFilterStr()).collect( Collectors.toList()));
                    sb.append(" FROM (").append( ssb.build() ).append( " ) ").append("qrslt");
                    if(minusSql != null) sb.append(minusSql);
                    return sb.toString();
                }
                else {//MARK_CLEAR
                    // Example for MRK_U with key column K: delete from v_jf_mrk_u where (
                    // Idmarker, UROW ) in ( select :jinv_marker_id, K FROM( <current select> )) ,
                    // with the final double parenthesis closing both the FROM and the IN subquery.
                    StringBuilder sb = new StringBuilder("delete from ");
                    switch (markDescriptor.getMarkMode()) {
                    case MRK:
                        sb.append("v_jf_mrk where ( imrkmarkerid, RMRKROWID ) in ( select :jinv_marker_id, " )
                                  .append( markDescriptor.getMarkKeyColumns()[0] );
                        break;
                    case MRK_ID:
                        sb.append("v_jf_mrk_id where ( Idmarker, IDROW ) in ( select :jinv_marker_id, " )
                                  .append( markDescriptor.getMarkKeyColumns()[0] );
                        break;
                    case MRK_ID2:
                        sb.append("v_jf_mrk_id2 where ( Idmarker, IDROW, IDAROW ) in ( select :jinv_marker_id, " )
                                  .append( markDescriptor.getMarkKeyColumns()[0] ).append( ", " )
                                  .append( markDescriptor.getMarkKeyColumns()[1] );
                        break;
                    case MRK_U:
                        sb.append("v_jf_mrk_u where ( Idmarker, UROW ) in ( select :jinv_marker_id, " )
                                  .append( markDescriptor.getMarkKeyColumns()[0] );
                        break;
                    }

                    //TODO !!! Check Order
                    SelectBuilder ssb = getSelectBuilder();
                    ssb.hint(getOptimizerHint()).addPredicat(autoFilter).addPredicat(getWherePredicat())
                       .addPredicat(filters.values().stream().map( f -> f.getFilterStr()).collect( Collectors.toList()));
                    // Only marks of rows that match the current filters are removed; marks on rows
                    // filtered out stay in place.
                    sb.append(" FROM( ").append( ssb.build() ).append(")) ");

                    return sb.toString();
                }
            }
        }
        else {
            return super.prepareCompletedSql(prepareMode);
        }
        // Reached only for MARK_INSERT or MARK_CLEAR when marking is not supported.
        return null;
    }
    
    @Override
    public boolean isEnableAutoFilter() {
        return enableAutoFilter;
    }

    public void setEnableAutoFilter(boolean enableAutoFilter) {
        this.enableAutoFilter = enableAutoFilter;
    }

    //-----------------------------------------------------------------------
    //---------------- MARK This DS Stuff and Interface Markable ------------
    //-----------------------------------------------------------------------
    @Override
    protected Object getParameterValue(String name) {
        // Resolves the marker bind parameter used in all mark SQL; until a marker exists it
        // resolves to null.
        return  "jinv_marker_id".equals(name) ? getMarkerID() : super.getParameterValue(name);
    }

    @Override
    protected String getMarkSQLPart() {
        // Returns null when marking is unsupported or no marker ID exists, so the select then gets
        // no mark column.
        if(isSupportMark()) {//есть ер
            if(getMarkerID() != null) {
                // The subquery text does not depend on the marker value, which is bound at run
                // time, so caching it for the object's lifetime is enough.
                if(sql4MarkColumn == null) {
                    if(markDescriptor.getMarkMode() == MarkModeEnum.MRK) {
                        //В селект добавляем подзапрос признака отметки
                        SelectBuilder ssb = getSelectBuilder();
                        StringBuilder sb = new StringBuilder();
                        // Only MRK mode qualifies the key column with the select's FROM object;
                        // the other modes use the bare key column names.
                        sb.append("nvl( (select 1 from dual where exists ( select 1 from v_jf_mrk a$ where a$.IMRKMARKERID = :jinv_marker_id")
                           .append(" and a$.RMRKROWID = ").append(ssb.getFromObj()).append(".").append(markDescriptor.getMarkKeyColumns()[0]).append(")),0) ");
                        sql4MarkColumn = sb.toString();
                    } else {
                        String[] pkColumns = markDescriptor.getMarkKeyColumns();
                        // With no key columns nothing is cached and null is returned, so the next
                        // call tries to build it again.
                        if(pkColumns.length > 0) {
                            StringBuilder sb = new StringBuilder();
                            if(pkColumns.length == 1) {
                                if(markDescriptor.getMarkMode() == MarkModeEnum.MRK_ID) {
                                    sb.append("nvl((select 1 from dual where exists ( select 1 from v_jf_mrk_id a$ where a$.idmarker = :jinv_marker_id")
                                      .append(" and a$.idrow = ").append(pkColumns[0]).append(")),0) ");
                                }
                                else if(markDescriptor.getMarkMode() == MarkModeEnum.MRK_U) {
                                    sb.append("nvl((select 1 from dual where exists ( select 1 from v_jf_mrk_u a$ where a$.idmarker = :jinv_marker_id")
                                      .append(" and a$.UROW = ").append(pkColumns[0]).append(")),0) ");
                                }
                            } else {
                                // Two or more key columns select v_jf_mrk_id2, matching the first
                                // and second columns to IDROW and IDAROW.
                                sb.append("nvl((select 1 from dual where exists ( select 1 from v_jf_mrk_id2 a$ where idmarker = :jinv_marker_id")
                                  .append(" and a$.IDROW  = ").append(pkColumns[0]).append(" and a$.IDAROW = ").append(pkColumns[1]).append(")),0) ");
                            }
                            sql4MarkColumn = sb.toString();
                        }
                    }
                }
                return sql4MarkColumn;
            }
            return null;
        }
        else {//Нет поддержки markTable
            return null;
        }
    }

    @Override
    public void setRowClass(Class<? extends T> rowClass) {
        super.setRowClass(rowClass);
        // A null row class, or one whose descriptor reports NONE, yields the shared empty
        // descriptor, so isSupportMark then returns false.
        MarkDescriptor md = rowClass == null ? MarkDescriptor.g_emptyInstance : new MarkDescriptor(rowClass);
        if(md.getMarkMode() == MarkModeEnum.NONE) md = MarkDescriptor.g_emptyInstance;
        markDescriptor = md;
    }

    /**
     * Получение текущего значения ИД-метки, при необходимости генерация нового значения
     * с пометкой о необходимости пересоздать reader.
     *
     * @return маркер
     */
    public Long getOrCreateMarkerID() {
        // The marker is created lazily on first need. Flagging the reader for re-creation makes
        // the next read rebuild its SQL, which now includes the mark column and binds the new
        // marker.
        if (markerID == null) {
            markerID = XXIDsMarkerDao.createMarkerID(getTaskContextForUse());
            needReCreateReader();
        }
        return markerID;
    }

    @Override
    public MarkModeEnum getMarkMode() {
        return markDescriptor.getMarkMode();
    }

    @Override
    public Long getMarkerID() {
        return markerID;
    }

    @Override
    public void setMarkerID(Long markerID) {
        // Only stores the value; unlike getOrCreateMarkerID it does not flag the reader for
        // re-creation.
        this.markerID = markerID;
    }

    /**
     * Переопределяем, чтобы после выполнения запроса, произошла прорисовка отмеченных строк
     * */
    @Override
    public void executeQuery(boolean readAllRecords) throws DataSetException {
        // REFRESH is fired after the query so listeners see the newly read rows with their mark
        // flags.
        super.executeQuery(readAllRecords);
        fireMarkDataSetEvent(DataSetMarkEvent.MarkActionEnum.REFRESH);
    }


    @Override
    public void markAllRows(boolean savePrevMarkedRows) throws DataSetException {
        // Without mark support the call does nothing and fires no event.
        try {
            if (isSupportMark()) {
                //Формируем часть запроса для метки и сам запрос
                String strCompletedSQL = prepareCompletedSql(PrepareSQLModeEnum.MARK_INSERT);

                // getOrCreateMarkerID is evaluated here, so marking all rows creates the marker if
                // needed before the insert SQL runs with it.
                XXIDsMarkerDao.markAllRow(getTaskContextForUse(), getOrCreateMarkerID(), markDescriptor, strCompletedSQL
                                    ,new IParameters(){
                                        // The anonymous IParameters routes named and indexed
                                        // lookups back through this data set, so :jinv_marker_id
                                        // and the filter parameters resolve as in a normal query.
                                        @Override
                                        public Object getParameter(String parameterName) {
                                            return getParameterValue(parameterName);
                                        }
                                        @Override
                                        public Object getParameter(int parameterIndex) {
                                            return getParameterValue(parameterIndex);
                                        }
                                    }, savePrevMarkedRows);
                //Первичное чтение установит признак, что надо создавать новый reader
                needReCreateReader();
                // The data is read again after the DAO call so each row's mark flag reflects the
                // database, and only then is MARK_ALL fired.
                super.executeQuery();
                
                fireMarkDataSetEvent(DataSetMarkEvent.MarkActionEnum.MARK_ALL);
            }
        }
        catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - markAllRow", th);
        }
    }

    @Override
    public void unMarkAllRows(boolean savePrevMarkedRows) throws DataSetException {
        try {
            // With savePrevMarkedRows true only marks of rows matching the current query are
            // deleted through the MARK_CLEAR SQL; with false every mark under the current marker
            // ID is removed.
            if (isSupportMark()) {
                //TODO Переделать для MarkTable
                if(savePrevMarkedRows) {
                    //DELETE FROM
                    String strCompletedSQL = prepareCompletedSql(PrepareSQLModeEnum.MARK_CLEAR);
                    XXIDsMarkerDao.unMarkAllRow(getTaskContextForUse(), markDescriptor, strCompletedSQL
                                       ,new IParameters(){
                                            @Override
                                            public Object getParameter(String parameterName) {
                                                return getParameterValue(parameterName);
                                            }
                                            @Override
                                            public Object getParameter(int parameterIndex) {
                                                return getParameterValue(parameterIndex);
                                            }
                                        });
                } else {
                    XXIDsMarkerDao.unMarkAllRow(getTaskContextForUse(), getMarkerID(), markDescriptor);
                }

                //Чтение после снятия отметки
                needReCreateReader();
                // UNMARK_ALL is fired only after the re-read, so listeners see rows whose flags
                // are already cleared.
                super.executeQuery();
                //Событие должно уходить после выполнения запроса
                fireMarkDataSetEvent(DataSetMarkEvent.MarkActionEnum.UNMARK_ALL);
            }
        }
        catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - unMarkAllRow", th);
        }
    }

    @Override
    public boolean isSupportMark() {
        // Every mark operation checks this first; it is false for the empty descriptor.
        return markDescriptor.getMarkMode() != MarkModeEnum.NONE;
    }

    @SuppressWarnings("unchecked")
    protected void doMark(T row, int index, boolean mark) throws DataSetException {
        // A null row or a data set without marks is ignored without error; otherwise the row must
        // implement IMarkable or the cast fails.
        if(row == null || !isSupportMark()) return;
        try {
            IMarkable markable = (IMarkable) row;
            // The database is touched only when the requested state differs from the row's flag,
            // so marking an already marked row fires no event.
            if(markable.isMark() != mark) {
                XXIDsMarkerDao.markRow(getTaskContextForUse(), getOrCreateMarkerID(), markDescriptor, markable, mark);
                //И не нужно ничего читать, поскольку работа метки не влияет на содержит набора данных, только на визуальное позусение в UI
                markable.setMark(mark);
                // The single-row event carries the index and row, unlike the bulk events, so
                // listeners can redraw just that row.
                fireMarkDataSetEvent(mark?DataSetMarkEvent.MarkActionEnum.MARK_ROW:DataSetMarkEvent.MarkActionEnum.UNMARK_ROW, index, row);
            }
        }
        catch (Throwable th) {
            throw new DataSetException("[Inv-Common] - unMarkAllRow", th);
        }
    }

    public void markRow(int index) throws DataSetException {
        // getRow may return null for the index, which doMark treats as a no-op.
        doMark(getRow(index), index, true);
    }

    public void unMarkRow(int index) throws DataSetException {
        doMark(getRow(index), index, false);
    }

    @Override
    public void markCurrentRow() throws DataSetException {
        doMark(getCurrentRow(), getCurrentRowNum(), true);
    }

    @Override
    public void unMarkCurrentRow() throws DataSetException {
        doMark(getCurrentRow(), getCurrentRowNum(), false);
    }

    public boolean isMarkRow(int index) {
        // The row at the index must be non-null and implement IMarkable when marking is supported.
        return isSupportMark() && ((IMarkable)getRow(index)).isMark();
    }

    @Override
    public boolean isMarkCurrentRow() {
        if(isSupportMark()) {
            T row = getCurrentRow();
            // A null current row reports false instead of failing.
            if(row != null)
                return ((IMarkable)row).isMark();
        }
        return false;
    }

    @Override
    public void clearMark() throws DataSetException {
        // Deletes all marks under the current marker ID but keeps the ID itself, so later marking
        // reuses it.
        if(isSupportMark()) {
            try {
                //Перед выходом по-любому очищаем marker_id, на котором работали
                XXIDsMarkerDao.unMarkAllRow(getTaskContextForUse(), getMarkerID(), markDescriptor);
            } catch (Throwable th) {
                throw new DataSetException("[Inv-Common] - clearMark", th);
            }
        }
    }

    /**
     * Вбрасываем событие отметки, если есть ер и такие слушатели
     * @param markAction - событие
     */
    protected void fireMarkDataSetEvent(DataSetMarkEvent.MarkActionEnum markAction) {
        // The event object is created only when there is mark support and at least one listener.
        if(isSupportMark() && !markListeners.isEmpty()) {
            markListeners.fire(new DataSetMarkEvent<>(this, markAction));
        }
    }

    /**
     * Возвращаем признак наличия отмеченных строк
     * @return true, если есть хотябы одна отмеченная строки в наборе данных
     */
    public boolean hasMarkedRows() {
        if(isSupportMark()) {
            // Loaded rows are checked first to avoid a database call; only when none of them is
            // marked is the total count queried, which also counts rows not yet read.
            if(rows().stream().filter(g_isMarked).findFirst().isPresent()) return true;
            else return computeNumberMarkedRows() > 0;
        } else {//Нет ер - нет отметок
            return false;
        }
    }

    /**
     * Возвращаем количество отмеченных строк
     */
    public long computeNumberMarkedRows() {
        // Counts in the database under the current marker ID, so the result covers rows beyond
        // those loaded.
        return XXIDsMarkerDao.getTotalMarkRowCount(getTaskContextForUse(), getMarkerID(), markDescriptor);
    }

    /**
     * Вбрасываем событие отметки, если есть ер и такие слушатели
     * @param markAction  - событие
     * @param index - строка
     * @param row - значение строки
    */
    protected void fireMarkDataSetEvent(DataSetMarkEvent.MarkActionEnum markAction, int index, T row) {
        if(isSupportMark() && !markListeners.isEmpty()) {
            markListeners.fire(new DataSetMarkEvent<>(this, markAction, index, row));
        }
    }

    /**
     * The manager delivers each event by calling markAction on every registered listener.
     */
    private final IListenerManEvent<IDataSetMarkListener<T>, DataSetMarkEvent<T>>
                                                    markListeners = ListenerManFactory.createListenerManEvent(IDataSetMarkListener::markAction);
    @Override
    public void addMarkDataSetListener(IDataSetMarkListener<T> dataSetMarkListener){
        markListeners.addListener(dataSetMarkListener);
    }
    
    @Override
    public void removeMarkDataSetListener(IDataSetMarkListener<T> dataSetMarkListener){
        markListeners.removeListener(dataSetMarkListener);
    }
    /**
     * Сохранить текущий marker_id в качестве фильтра, скинув предыдущее отмеченное 
     * */
    public void saveMark2Filter(){
        // The DAO returns SQL built from the marker; an empty or null result leaves the filters
        // unchanged.
        String sql = XXIDsMarkerDao.saveMarkToFilter(getTaskContextForUse(), getMarkerID(), markDescriptor);
        if(S.isNotNullOrEmpty(sql)){
            setFilter(sql, false, false);
        }
    }
    
    /**
     * Raw predicate shared by all instances; it casts each row to IMarkable, so it holds only for
     * row classes that implement it.
     */
    private static final Predicate     g_isMarked = (t)-> ((IMarkable)t).isMark();
            
    /**
     * Получаем итератор отмеченных строк
     *
     * @param predicate дополнительный предикат для отмеченных строк
     * @return итератор по отмеченным строкам коллекции WL-строк, удовлетворяющих дополнительной фильтрации по предикату
     */
    @Override
    public Iterator<T> getMarkedRowIterator(Predicate<T> predicate) {
        // Without mark support an empty iterator is returned and no row is cast.
        if(!isSupportMark()){
            return Collections.emptyIterator();
        }
        // Scans only rows already loaded into memory; for marked rows not yet fetched use
        // createMarkedRSIterator.
        if(predicate == null) {
            return rows().stream().filter(g_isMarked).iterator();
        }
        else {
            return rows().stream().filter(g_isMarked.and(predicate)).iterator();
        }
    }

    //-----------------------------------------------------------
    //---------------- Mark Stuff Callbaks as Functions ---------
    //-----------------------------------------------------------
    @Override
    public Iterator<T> createMarkedRSIterator(boolean ignoreFilter) throws DataSetException{
        // Works only with mark support and an existing marker; otherwise the result is empty
        // without a query.
        if(isSupportMark() && getMarkerID() != null) {
            StringBuilder sb = new StringBuilder();
            SelectBuilder ssb = getSelectBuilder();
            // The mark column is the constant 1 because every row returned by the EXISTS predicate
            // is marked.
            ssb.hint(getOptimizerHint()).mark(" 1 ").orderBy(getOrderBy());
            // With ignoreFilter true all marked rows are returned, even those hidden by the
            // current filters.
            if(!ignoreFilter) {
                filters.values().stream().forEach( f -> ssb.addPredicat(f.getFilterStr()) );
                ssb.addPredicat(getWherePredicat()).addPredicat(autoFilter);
            }
            sb.append(" EXISTS\n");
            String[] markKeyColumns = markDescriptor.getMarkKeyColumns();
            // Example for MRK with key column RID and FROM object T: EXISTS ( select 1 from
            // v_jf_mrk a$ where a$.IMRKMARKERID = :jinv_marker_id and a$.RMRKROWID = T.RID).
            if(markDescriptor.getMarkMode() == MarkModeEnum.MRK) {
                sb.append(" ( select 1 from v_jf_mrk a$ where a$.IMRKMARKERID = :jinv_marker_id and a$.RMRKROWID = ")
                  .append(ssb.getFromObj()).append(".").append(markDescriptor.getMarkKeyColumns()[0]).append(")");
            } else {
                if(markKeyColumns.length > 0) {
                    if(markKeyColumns.length == 1) {
                        if(markDescriptor.getMarkMode() == MarkModeEnum.MRK_ID) {
                            sb.append(" ( select 1 from v_jf_mrk_id a$ where a$.idmarker = :jinv_marker_id and a$.idrow = ")
                              .append(ssb.getFromObj()).append(".").append(markKeyColumns[0]).append(")");
                        }
                        else if(markDescriptor.getMarkMode() == MarkModeEnum.MRK_U) {
                            sb.append(" ( select 1 from v_jf_mrk_u a$ where a$.idmarker = :jinv_marker_id and a$.UROW = ")
                              .append(ssb.getFromObj()).append(".").append(markKeyColumns[0]).append(")");
                        }
                    }
                    else {
                        sb.append(" ( select 1 from v_jf_mrk_id2 a$ where idmarker = :jinv_marker_id")
                          .append(" and a$.IDROW = ").append(ssb.getFromObj()).append(".").append(markKeyColumns[0])
                          .append(" and a$.IDAROW = ").append(ssb.getFromObj()).append(".").append(markKeyColumns[1])
                          .append(")");
                    }
                }
            }
            ssb.addPredicat(sb.toString());
            // The iterator reads rows straight from the task context's connection with the data
            // set's row mapper, and its parameters are resolved like those of the data set.
            return RSUtils.createIterable(getTaskContextForUse().getConnection(), getRowMapperForUse(), ssb.build(), new IParameters(){
                                            @Override
                                            public Object getParameter(String parameterName) {
                                                return getParameterValue(parameterName);
                                            }
                                            @Override
                                            public Object getParameter(int parameterIndex) {
                                                return getParameterValue(parameterIndex);
                                            }
                                        }).iterator();
        }//end if markable
        else{
            return Collections.emptyIterator();
        }
    }

    @Override
    public IAggregatorBuilder<T> createMarkedAggregatorBuilder(boolean refreshOnExecute, String aggrTable) {
        // refreshOnExecute makes the built aggregator recompute after each query run; aggrTable,
        // when not empty, replaces the FROM object in the marker correlation.
        return new MarkAggregatorBuilder(refreshOnExecute, aggrTable);
    }
    
    protected class MarkAggregatorBuilder extends AggregatorBuilder{
        private final String aggrTable;
        
        public MarkAggregatorBuilder(boolean refreshOnExecute, String aggrTable) {
            super(refreshOnExecute, false);
            this.aggrTable = aggrTable;
        }
        @Override
        public IAggregator<T> build() throws DataSetException {
            // An empty aggregate list is a usage error and throws IllegalStateException.
            if(aggrList.isEmpty())
                throw new IllegalStateException("[Inv-Common] - Aggregator list is empty");
            else if(aggrList.size() == 1 && predicatList.isEmpty() ) {
                Pair<String, AggrFuncEnum> aggrPair = aggrList.get(0);
                if(aggrPair.second == AggrFuncEnum.COUNT) {
                    // The alias has its double quotes removed, so an alias "CNT" becomes the key
                    // CNT in the values map.
                    return new NumberMarkedRowAggregator(refreshOnExecute, aggrList.get(0).third.replace("\"", ""));
                }
            }
            return new MarkAggregator(aggrList, predicatList, refreshOnExecute, aggrTable);
        }
    }
    /**
     * Runs one aggregate query over the marked rows and keeps the single result row as a
     * column-to-value map.
     */
    private class MarkAggregator implements IAggregator<T> {
        private Map<String, Object>     values = null;
        private final IListenerManConsumer<IAggregatorListener> listeners = ListenerManFactory.createListenerManConsumer();
        private final List<Triplet<String, AggrFuncEnum, String>>    aggrList;
        private final List<String>                                   predicatList;
        private final String                                         aggrTable;
        /**
         * Reader built by prepareReader on first need and dropped whenever the data set flags its
         * reader for re-creation, so the aggregate SQL follows any change to the select.
         */
        private JDBCDataReader<Map<String, Object>>                  dataReader;

        @SuppressWarnings("LeakingThisInConstructor")
        public MarkAggregator(List<Triplet<String, AggrFuncEnum, String>> aggrList
                                         , List<String> predicatList, boolean refreshOnExecute, String aggrTable) {
            this.aggrList = aggrList;
            this.predicatList = predicatList;
            this.aggrTable = aggrTable;

            // With refreshOnExecute the aggregate is recomputed after each query run, which is the
            // after-phase of an EXECUTE event.
            if(refreshOnExecute) {
                //Подписка на обновление после выполнения запроса
                XXIDataSet.this.addDataSetListener( e -> {
                    if(e.getEventType() == DataSetEvent.DataSetEventType.EXECUTE && e.isAfter()) {
                        try {
                            execute();
                        } catch (DataSetException ex) {
                            // The listener cannot throw the checked exception, so it is wrapped in
                            // an unchecked one.
                            throw new RuntimeException(ex);
                        }
                    }
                });
            }

            //Подписка на обновление после отметки строки или отметке всех строк
            XXIDataSet.this.addMarkDataSetListener( event -> {
                try {
                    execute();
                } catch (DataSetException ex) {
                    throw new RuntimeException("[Inv-Common] - Error on execute aggregator", ex);
                }
            });

            XXIDataSet.this.needReCreateReader.addListener(new IProperty.ChangeListener<Boolean>() {
                @Override
                public void changed(IProperty<? extends Boolean> property, Boolean oldValue, Boolean newValue) {
                    // Only a change to true closes the reader; close errors are ignored so the
                    // reader is still dropped and rebuilt later.
                    if(newValue) {
                        if (dataReader != null) {
                            try {
                                dataReader.close();
                            } catch (Exception e) {
                            }
                        }
                        dataReader = null;
                    }
                }
            });
        }

        private void clearValues() {
            // Replaces the values with an empty, unmodifiable map and notifies the aggregator's
            // listeners.
            values = Collections.emptyMap();
            //Оповещаем слушателей об обновлении значений
            listeners.fire( l -> l.change(this) );
        }

        private void prepareReader() {
            // A built reader is reused until the re-creation listener clears it.
            if(dataReader != null) return;
            SelectBuilder ssb = XXIDataSet.this.getSelectBuilder();

            StringBuilder sb = new StringBuilder();
            String[] markKeyColumns = markDescriptor.getMarkKeyColumns();

            // Example: with aggrTable empty the correlation uses the select's FROM object; with
            // aggrTable T_AGG it reads T_AGG.<key column>.
            String fromObj = S.isNullOrEmpty(aggrTable) ? ssb.getFromObj() : aggrTable;
            if (markDescriptor.getMarkMode() == MarkModeEnum.MRK) {
                sb.append(" exists ( select 1 from v_jf_mrk a$ where a$.IMRKMARKERID = :jinv_marker_id and a$.RMRKROWID = ")
                        .append(fromObj).append(".").append(markDescriptor.getMarkKeyColumns()[0]).append(")");
            } else {
                if (markKeyColumns.length > 0) {
                    if (markKeyColumns.length == 1) {
                        if (markDescriptor.getMarkMode() == MarkModeEnum.MRK_ID) {
                            sb.append(" exists ( select 1 from v_jf_mrk_id a$ where a$.idmarker = :jinv_marker_id and a$.idrow = ")
                                    .append(fromObj).append(".").append(markKeyColumns[0]).append(")");
                        } else if (markDescriptor.getMarkMode() == MarkModeEnum.MRK_U) {
                            sb.append(" exists ( select 1 from v_jf_mrk_u a$ where a$.idmarker = :jinv_marker_id and a$.UROW = ")
                                    .append(fromObj).append(".").append(markKeyColumns[0]).append(")");
                        }
                    } else {
                        sb.append(" exists ( select 1 from v_jf_mrk_id2 a$ where idmarker = :jinv_marker_id")
                                .append(" and a$.IDROW = ").append(fromObj).append(".").append(markKeyColumns[0])
                                .append(" and a$.IDAROW = ").append(fromObj).append(".").append(markKeyColumns[1])
                                .append(")");
                    }
                }
            }

            // Adds the caller's extra predicates and the EXISTS marker predicate, so only marked
            // rows are aggregated.
            ssb.aggrTable(aggrTable).addPredicat(predicatList).addPredicat(sb.toString());
            // Each triplet gives the column, the function and the alias for one aggregate
            // expression.
            aggrList.forEach( p -> ssb.addAggregator(p.getFirst(), p.getSecond(), p.third) );
            //Создаем читальщик
            dataReader = new JDBCDataReader<>(XXIDataSet.this.getTaskContextForUse().getConnection(), ssb.build(), AggrRSMapper.instance, null, false);
        }


        @Override
        public Map<String, Object> getValues() {
            return values;
        }

        @Override
        public IDataSet<T> getDataSet() {
            return XXIDataSet.this;
        }
        @Override
        public void execute() throws DataSetException {
            // Skips the query when no one listens or no marker exists yet; values then keep their
            // previous state.
            if(listeners.isEmpty() || XXIDataSet.this.getMarkerID() == null) return;

            // Cleared before the query so a failed run leaves null rather than stale values.
            values = null;
            prepareReader();
            // Parameters are resolved through the data set, so :jinv_marker_id binds the current
            // marker; the single result row then becomes the values map and the listeners are
            // notified.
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

            //Значения для визуального оторбажения
            values = dataReader.getNextPage(-1).get(0);
            //Оповещаем слушателей об обновлении значений
            listeners.fire( l -> l.change(this) );
        }

        @Override
        public void addListener(IAggregatorListener listener) {
            listeners.addListener(listener);
        }

        @Override
        public void removeListener(IAggregatorListener listener) {
            listeners.removeListener(listener);
        }

        @Override public void close() throws DataSetException {
            // Assumes the reader exists; it is built only by a run of execute that got past the
            // early return.
            dataReader.close();
        }
    }
    
    /**
     * Serves a single COUNT over marked rows by calling computeNumberMarkedRows, with no aggregate
     * SQL.
     */
    private class NumberMarkedRowAggregator implements IAggregator<T> {
        /**
         * Holds one entry under the alias key, null until the first count or after an UNMARK_ALL.
         */
        private final Map<String, Object>   values = new HashMap<>();
        private final String                key;
        private final IListenerManConsumer<IAggregatorListener> listeners = ListenerManFactory.createListenerManConsumer();

        /**
         * The key is the unquoted alias of the COUNT, the same key the general aggregator reads
         * from the result columns. Only a MARK_ALL, MARK_ROW or UNMARK_ROW event triggers a
         * recount. UNMARK_ALL just sets the value to null without a query, and a REFRESH event is
         * ignored.
         */
        @SuppressWarnings("LeakingThisInConstructor")
        public NumberMarkedRowAggregator(boolean refreshOnExecute, String key) {
            this.key = key;
            if(refreshOnExecute) {
                //Подписка на обновление после выполнения запроса
                XXIDataSet.this.addDataSetListener( e -> {
                    if(e.getEventType() == DataSetEvent.DataSetEventType.EXECUTE && e.isAfter()) {
                        try {
                            execute();
                        } catch (DataSetException ex) {
                            // The listener cannot throw the checked exception, so it is wrapped in
                            // an unchecked one.
                            throw new RuntimeException(ex);
                        }
                    }
                });
            }
            //Подписка на обновление после отметки строки или отметке всех строк
            XXIDataSet.this.addMarkDataSetListener( event -> {
                if(U.in(event.getMarkAction(), DataSetMarkEvent.MarkActionEnum.MARK_ALL
                                             , DataSetMarkEvent.MarkActionEnum.MARK_ROW
                                             , DataSetMarkEvent.MarkActionEnum.UNMARK_ROW)) {
                    try {
                        execute();
                    } catch (DataSetException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                else if(event.getMarkAction() == DataSetMarkEvent.MarkActionEnum.UNMARK_ALL) {
                    clearValues();
                }
            });
        }

        @Override
        public Map<String, Object> getValues() {
            return values;
        }

        @Override
        public IDataSet<T> getDataSet() {
            return XXIDataSet.this;
        }

        private void clearValues() {
            // The key stays in the map with a null value, so readers see the alias with no count.
            values.put(key, null);
            //Оповещаем слушателей об обновлении значений
            listeners.fire( l -> l.change(this) );
        }

        @Override
        public void execute() throws DataSetException {
           // Nothing is counted while no listener is registered or no marker exists.
           if(listeners.isEmpty() || XXIDataSet.this.getMarkerID() == null) return;
           // The count comes from the database under the current marker, so it covers all marked
           // rows, not only loaded ones.
           values.put(key, computeNumberMarkedRows());
           //Оповещаем слушателей об обновлении значений
           listeners.fire( l -> l.change(this) );           
        }

        @Override
        public void addListener(IAggregatorListener listener) {
            listeners.addListener(listener);
        }

        @Override
        public void removeListener(IAggregatorListener listener) {
            listeners.removeListener(listener);
        }

        /**
         * Holds no reader or statement, so there is nothing to release.
         */
        @Override public void close() {

        }
    }
}
