package ru.dorrara.db.expr.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.ParameterMode;

import oracle.jdbc.OracleTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.db.JInvDbException;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLParameterException;
import ru.dorrara.db.work.DBParametersWork;
import ru.dorrara.utils.AutoCloseableList;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Базовая реализация выполнения sql выражений/процедур с параметрами, сохраненных и обрабатываемых классом {@linkplain ExpressionMetadata}
 */
public abstract class AbstractWorkBase implements DBParametersWork {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Sql выражение в формате JDBC
     */
    protected final String preparedSqlText;
    /**
     * JDBC Statement
     */
    protected final CallableStatement statement;
    /**
     * Метаданные параметров jdbc запроса (значения по умолчанию и признак входного параметра) с позиционными параметрами
     */
    private final List<ParameterMetadata> metaParameterIndexList;
    /**
     * Метаданные параметров jdbc запроса (значения по умолчанию и признак входного параметра) с именованными параметрами
     */
    private final Map<String, ParameterMetadata> metaParameterNamedMap;
    /**
     * Значения параметров jdbc запроса с позиционными параметрами
     */
    private final List<Object> indexParametersValue = new ArrayList<>();
    /**
     * Значения параметров jdbc запроса с именованными параметрами
     */
    private final Map<String, Object> namedParametersValue = new HashMap<>();
    /**
     * Потоки, открытые для параметров типа File, закрываются после выполнения
     */
    private final AutoCloseableList fileStreams = new AutoCloseableList();

    /**
     * When connection is null no statement is prepared and only positional defaults are copied, so execute
     * prepares and closes a fresh statement on each call.
     */
    public AbstractWorkBase(String sqlText, Connection connection, Map<String, ParameterMetadata> mp, List<ParameterMetadata> ml) throws SQLExpressionException {

        this.preparedSqlText = Objects.requireNonNull(sqlText, "sqlText");

        if(connection != null){
            try {
                this.statement = connection.prepareCall(this.preparedSqlText);
            } catch (SQLException ex) {
                // The helper is expected to throw; the following throw only satisfies definite
                // assignment of the final statement field.
                SQLExpressionException.throwOnPrepareJDBCCallable(this.preparedSqlText, ex);
                throw new SQLExpressionException();
            }
        } else {
            this.statement = null;
        }

        // Missing metadata is replaced by empty collections so later loops need no null checks.
        metaParameterNamedMap = U.nvl(mp, Collections.emptyMap());
        metaParameterIndexList = U.nvl(ml, Collections.emptyList());

        if(mp != null && statement != null) {
            for (Map.Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet()) {
                configureStatementParameter(statement, e.getValue());
                // Only parameters declared in the parameter list get a default value entry.
                if (e.getValue().isDefInParameterList()) {
                    namedParametersValue.put(e.getValue().getName(), e.getValue().getDefaultValue());
                }
            }
        }

        if(ml != null) {
            for (ParameterMetadata p : metaParameterIndexList){
                if (statement != null)
                    configureStatementParameter(statement, p);
                // Values are appended in list order, so indexParametersValue lines up with
                // metaParameterIndexList by index.
                indexParametersValue.add(p.getDefaultValue());
            }
        }
    }

    /**
     * Флаг того, что {@linkplain CallableStatement} создан в конструкторе и принадлежит этому объекту
     *
     * @return * boolean : признак владельца
     */
    private boolean isOwnerStatement() {
        // A non-null statement means it was prepared in the constructor, so this object must close
        // it and execute must not.
        return statement != null;
    }

    /** *******************************************************
     * Преобразование типа 2012 (REF_CURSOR) в код -10
     *
     * @param code - код sql типа
     * @return int
     */
    private int type2code(int code) {
        // REF_CURSOR (2012) is mapped to -10 before being handed to the driver; every other code
        // passes through unchanged.
        switch (code) {
            /**2012*/
            case java.sql.Types.REF_CURSOR:
                return OracleTypes.CURSOR;
            default:
                return code;
        }
    }

    /** *******************************************************
     * Настройка параметров CallableStatement: входным задается null, выходные регистрируются
     *
     * @param cs - statement
     * @param pm - метаданные параметра
     */
    private void configureStatementParameter(final CallableStatement cs, final ParameterMetadata pm) throws SQLParameterException {
        // Every JDBC slot of an input parameter starts as null so that a later unset value does
        // not fail the call.
        if(U.in(pm.getMode(), ParameterMode.IN, ParameterMode.INOUT)) { //FIXME - избавится от проверки всегда, а значение "по умолчанию" в pattern?

            List<Integer> jdbcStatementIndexes = pm.getJDBCStatementIndexes();
            for (Integer idx : jdbcStatementIndexes) {
                //  Для входящих параметров устанавливается значение null
                try {
                    cs.setObject(idx, null);
                } catch (SQLException ex) {
                    if(pm.isIndexed())
                        SQLParameterException.onSet(pm.getPosition(), null, ex);
                    else
                        SQLParameterException.onSet(pm.getName(), null, ex);
                }
            }
        }

        // Регистрация исходящих параметров
        if(U.in(pm.getMode(), ParameterMode.OUT, ParameterMode.INOUT, ParameterMode.REF_CURSOR)) {
            // An output value is read back from a single slot, so only the first JDBC index is
            // registered; an empty index list fails here and is reported through onSet.
            try {
                // Для OUT параметров регистрируется только первый индекс
                if(pm.getElementType() != null)
                    cs.registerOutParameter(pm.getJDBCStatementIndexes().get(0), type2code(pm.getSQLType()), pm.getElementType());
                else
                    cs.registerOutParameter(pm.getJDBCStatementIndexes().get(0), type2code(pm.getSQLType()));
            } catch (Throwable th) {
                if (pm.isIndexed())
                    SQLParameterException.onSet(pm.getPosition(), null, th);
                else
                    SQLParameterException.onSet(pm.getName(), null, th);
            }
        }
    }

    /** ******************************************************
    * Простановка значения параметра по индексу, если для индекса есть метаданные
    */
    @Override
    public void setParameter(int parameterIndex, Object value) {
        // Indexes with no metadata entry are ignored without error, and so are indexes past the
        // end.
        if(metaParameterIndexList.size() > parameterIndex) {
            ParameterMetadata p = metaParameterIndexList.get(parameterIndex);
            if (p != null) {
                indexParametersValue.set(parameterIndex, value); //TODO - есть индексы не входящие в forExecute под которые нет информации (селект часть?)
            }
        }
    }

    @Override
    public Object getParameter(int parameterIndex) {
        // Positions beyond the stored values read as null instead of throwing.
        return parameterIndex >= indexParametersValue.size() ? null : indexParametersValue.get(parameterIndex);
    }

    /** *****************************************************************
     * Для параметра типа ARRAY  преобразование значения аргумента в SqlArray средствами БД
     *
     * @param connection connection
     * @param pm         метаданные параметра
     * @param col        элементы массива
     * @return Object
     * @throws SQLParameterException - ошибка получения массива
     */
    private Object getArrayValue(Connection connection, ParameterMetadata pm, Collection col) throws SQLParameterException {
        try {
            // Builds an anonymous block that calls the element type's constructor, for example
            // "begin ? := T( ?,?,? ); end;" for three elements.
            StringBuilder sb = new StringBuilder("begin ? := ");
            if (col == null || col.isEmpty()) {
                sb.append(pm.getElementType()).append("()");
            } else {
                sb.append(pm.getElementType()).append("( ");
                for (int i = col.size(); i > 0; i--) {
                    sb.append("?,");
                }
                // Replaces the trailing comma with the closing parenthesis.
                sb.setCharAt(sb.length() - 1, ')');
            }
            sb.append("; end;");

            try(CallableStatement cs = connection.prepareCall(sb.toString())) {
                // Slot 1 is the returned array, so element values start at slot 2.
                int i = 2;
                cs.registerOutParameter(1, Types.ARRAY, pm.getElementType());
                // An empty collection binds no elements; a null collection also ends up in the
                // catch below as a SQLParameterException.
                for (Object o : col) {
                    /* TODO: o может быть массивом?*/
                    cs.setObject(i++, o);
                }
                cs.execute();
                return cs.getArray(1);

            } // cs
        } catch (Throwable th) {
            throw new SQLParameterException("[Inv-Common] - Error getting a parameter of type ARRAY from DB", th);
        }
    }

    /** *********************************************************
     * Получение значения параметра, зарегистрированного с признаком выходного. Только для изученных пока JDBC типов
     *
     * @param cs - выполненный statement. Значение типа ARRAY возвращается в виде List
     * @param pm - метаданные параметра (pm.getParameterType() - требуемый тип)
     * @return Object
     * @throws SQLParameterException - ошибка данных
     */
    protected Object getParameterValue(CallableStatement cs, ParameterMetadata pm) throws SQLParameterException {
        try {
            /* TODO Как то не так по тексту метода...*/
            if(pm.getMode() == ParameterMode.IN)
                throw new IllegalStateException("[Inv-Common] - No 'getValue' for parameter in 'IN' mode.");

            // The value is read from the first JDBC index, the only one registered as output.
            int parameterIndex = pm.getJDBCStatementIndexes().get(0);

            Object value = null;
            if(pm.getSQLType() == Types.ARRAY)
                value = cs.getArray(parameterIndex);
            else
                value = cs.getObject(parameterIndex);

            if (value != null) {
                if(value instanceof Array){
                    Array a = (Array) value;
                    // The elements are copied into a plain list, so converted values of any type
                    // can be stored.
                    List<Object> list = new ArrayList<>(Arrays.asList((Object[]) a.getArray()));
                    // Если задан тип JAVA то пока так...
                    if(list != null && pm.getParameterType() != null)
                        for (int i = 0; i < list.size(); i++) {
                            list.set(i, TypeConverter.convert(list.get(i), pm.getParameterType()));
                        }
                    value = list;
                } else {
                    if(pm.getParameterType() != null) {
                        value = TypeConverter.convert(value, pm.getParameterType());
                    } else {
                        // Without a declared Java type, the driver value goes through
                        // Jt2St.r_convert instead.
                        value = Jt2St.r_convert(value);
                    }
                }
            }
            return value;
        } catch (Throwable th) {
            if (pm.isIndexed())
                SQLParameterException.onGet(pm.getPosition(), th);
            else
                SQLParameterException.onGet(pm.getName(), th);
            // Reached only if the onGet helper returns without throwing.
            return null;
        }
    }

    /** *****************************************************
     *  Установка значений вх/вых параметров запроса
     *
     * @param cs                collabl
     * @param pm                мета параметра
     * @throws SQLParameterException - исключение параметров
     */
    private void setParameterValue(final CallableStatement cs, final ParameterMetadata pm) throws SQLParameterException {

        final Object originalValue = pm.isIndexed() ? getParameter(pm.getPosition()) : getParameter(pm.getName());

        Object handleValue = originalValue;
        // Streams opened for File values are kept open until execute finishes.
        try {

            if (originalValue != null) {
                // Обработка массивов, если передан список
                if ( pm.getSQLType() != null && pm.getSQLType() == Types.ARRAY) {
                    try {
                        List list = (List)originalValue;
                        // A non-List value for an ARRAY parameter is rejected with a
                        // SQLParameterException.
                        handleValue = getArrayValue(cs.getConnection(), pm, list);
                    } catch (ClassCastException e) {
                        throw new SQLParameterException( "[Inv-Common] - \u0414\u043b\u044f \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u0430 \u0442\u0438\u043f\u0430 ARRAY \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c List.", e);
                    }
                }

                // Если передан java.io.File для LOB
                if (originalValue instanceof File) {
                    FileInputStream is = new FileInputStream((File) originalValue);
                    fileStreams.add(is);
                    handleValue = is;
                }
            }

            // Streams and Blobs are bound directly; other values are converted once more before
            // setObject.
            Object v = Jt2St.convert(handleValue);
            for (int idx : pm.getJDBCStatementIndexes()) {

                try {
                    if (v instanceof  InputStream) {
                        InputStream is = (InputStream) v;
                        cs.setBinaryStream(idx, is);
                    } else if (v instanceof  Blob) {
                        Blob b = (Blob)v;
                        cs.setBlob(idx, b);
                    } else {
                        Object v1 = Jt2St.convert(v);
                        if (pm.getSQLType() == null) {
                            cs.setObject(idx, v1);
                        } else {
                            cs.setObject(idx, v1, type2code(pm.getSQLType()));
                        }
                    }

                } catch (Throwable th) {
                    // A failure on one slot is reported with the statement index rather than the
                    // parameter name.
                    SQLParameterException.onSetInStatement(idx, v, th);
                }
            }
        } catch (Throwable th) {
            if(pm.isIndexed())
                SQLParameterException.onSet(pm.getPosition(), originalValue, th);
            else
                SQLParameterException.onSet(pm.getName(), originalValue, th);
        }
    }

    /** ***************************************************************************
    * Callback для проверок перед выполнением Sql
    *
    * @throws SQLParameterException when error
    */
    protected abstract void checkParametersBeforeExcecute() throws SQLParameterException;

    /** ******************************************************
     * Выполнение SQL выражение с параметрами
     */
    @Override
    public void execute(Connection connection) throws SQLException {
        try {
            checkParametersBeforeExcecute();

            CallableStatement cs = null;
            try {
                // An owned statement was already configured in the constructor; otherwise a new
                // one is prepared and every parameter configured for this call alone.
                if(isOwnerStatement()) {
                    cs = this.statement;
                    //TODO: validate current connection
                } else {
                    try {
                        cs = connection.prepareCall(preparedSqlText);
                    } catch (SQLException ex) {
                        SQLExpressionException.throwOnPrepareJDBCCallable(preparedSqlText, ex);
                    }

                    for (Map.Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet()) {
                        configureStatementParameter(cs, e.getValue());
                    }

                    for (ParameterMetadata p : metaParameterIndexList){
                        configureStatementParameter(cs, p);
                    }
                }

                // Named inputs are bound before positional ones; both must be bound before
                // executeUpdate.
                for (Map.Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet()) {
                    if (U.in(e.getValue().getMode(), ParameterMode.IN, ParameterMode.INOUT)) {
                        setParameterValue(cs, e.getValue());
                    }
                }

                for (ParameterMetadata p : metaParameterIndexList){
                    if (U.in(p.getMode(), ParameterMode.IN, ParameterMode.INOUT)) {
                        setParameterValue(cs, p);
                    }
                }

                try {
                    cs.executeUpdate();
                } catch (SQLException ex) {
                    throw new JInvDbException(ex, preparedSqlText);
                }

                for (Map.Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet()) {
                    if (U.in(e.getValue().getMode(), ParameterMode.INOUT, ParameterMode.OUT))
                        namedParametersValue.put(e.getKey(), getParameterValue(cs, e.getValue()));
                }

                for (ParameterMetadata p : metaParameterIndexList) {
                    if (U.in(p.getMode(), ParameterMode.INOUT, ParameterMode.OUT))
                        indexParametersValue.set(p.getPosition(), getParameterValue(cs, p));
                }
            } finally {
                // Only statements prepared inside execute are closed here; an owned statement
                // stays open until close().
                try {
                    fileStreams.close();
                } catch (Exception ex) {
                    logger.debug("Failed to close parameter stream", ex);
                }
                if (cs != null && !isOwnerStatement())
                    cs.close();
            }
        } catch (Throwable th) {
            // Every failure, including a JInvDbException, reaches the caller wrapped in a
            // SQLException.
            throw new SQLException("execute", th);
        }
    }

    @Override
    public void close() throws Exception {
        if(isOwnerStatement())
            statement.close();
    }

    /** ***************************************************************
     *  Получение значений всех параметров в списке
     *
     * @param valueList - список для получения значений (изменяется внутри)
     */
    @Override
    public void getParametersList(List<Object> valueList) {

        if(valueList == null || indexParametersValue.isEmpty()) {
            return;
        }

        // Copies only as many values as both lists hold; the caller's list is never resized.
        for(int i = 0; i < indexParametersValue.size() && i < valueList.size(); i++)
            valueList.set(i, indexParametersValue.get(i));

    }

    @Override
    public List<Object> getParametersList() {
        // Returns the live internal list, not a copy.
        return indexParametersValue;
    }
}
