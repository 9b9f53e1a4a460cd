/*
 * Binds Java values to a JDBC CallableStatement, runs it and reads OUT values back. Parameters are
 * described twice: by name in a metadata map and by position in a metadata list. Each has its own
 * value store that holds inputs before execute and outputs after it. If the constructor gets a
 * connection, it prepares and registers a statement that the object owns and close releases.
 * Otherwise execute prepares a fresh statement on each call. execute checks required inputs, binds
 * IN/INOUT values (a List becomes a DB array, a File becomes a stream), runs the statement and
 * copies OUT/INOUT results back into the stores.
 */
package ru.dorrara.db.expr.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import javax.persistence.ParameterMode;

import oracle.jdbc.OracleTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.db.JInvDbException;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLParameterException;
import ru.dorrara.db.expr.SQLParameterNotSetException;
import ru.dorrara.db.work.DBParametersWork;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.AutoCloseableList;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Класс выполняет подготовку и передаче значений параметрам CallableStatement, выполнение CallableStatement и получение значений из OUT-параметров.
 * <p>
 */
public class StWork implements DBParametersWork
{
    /** Механизм логирования */
    private static final Logger                 logger                      = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /** Метаданные SQL-выражения - порядок параметров на уровне CallableStatement соответствует порядку параметров в списке metaParameterIndexList */
    private final String                        preparedSqlText;
    /**
     * Non-null only when a connection was given to the constructor; execute then reuses it instead
     * of preparing a new statement each call.
     */
    private final CallableStatement             statement;
    /**
     * Keyed by parameter name. setParameter(String) ignores names that are not keys here.
     */
    private final Map<String, ParameterMetadata>metaParameterNamedMap;
    /**
     * Each entry's list index and its getPosition() both address indexParametersValue, so a
     * position is expected to equal the entry's index in this list.
     */
    private final List<ParameterMetadata>       metaParameterIndexList;

    /** Список передаваемых/получаемых значений параметров */
    private final List<Object>                  indexParametersValue        = new ArrayList<Object>();
    /**
     * Holds only names declared in the metadata map. After execute, OUT/INOUT results replace the
     * input values under the same keys.
     */
    private final Map<String, Object>           namedParametersValue        = new HashMap<String, Object>();

    /** Закрывать ли statement: false, если среди OUT-значений получен ResultSet. */
    private boolean                             doCloseStatement            = true;

    /** Потоки, открытые для File-параметров; закрываются после выполнения. */
    private final AutoCloseableList             fileStreams                 = new AutoCloseableList();

    /** Для функции создания массива */
    private static Method                       createARRAY;

    /**
     *
     * @param sqlText
     * @param connection - если не null подготовить CallableStatement
     * @param mp
     * @param ml
     * @throws SQLExpressionException
     */
    public StWork(String sqlText, Connection connection, Map<String, ParameterMetadata> mp, List<ParameterMetadata> ml) throws SQLExpressionException
    {
        // Fails fast with a NullPointerException whose message is "sqlText".
        Objects.requireNonNull(sqlText, "sqlText");

        if (connection != null)
        {
            this.preparedSqlText = sqlText;

            try
            {
                this.statement = connection.prepareCall(preparedSqlText);
                // Per JDBC, the statement closes by itself once all result sets it produced are
                // closed.
                this.statement.closeOnCompletion();
            } catch (SQLException ex)
            {
                SQLExpressionException.throwOnPrepareJDBCCallable(this.preparedSqlText, ex);
                // The compiler cannot tell that the helper ends the constructor, so this throw
                // keeps the final field statement definitely assigned on this path.
                throw new SQLExpressionException();
            }
        }
        else
        {
            this.preparedSqlText = sqlText;
            this.statement = null;
        }

        this.metaParameterNamedMap = U.nvl(mp, Collections.<String, ParameterMetadata>emptyMap());
        this.metaParameterIndexList = U.nvl(ml, Collections.<ParameterMetadata>emptyList());

        // Доставить соответствующим параметрам значения по-умолчанию и подготовить параметр
        if (mp != null)
        {
            for (Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet())
            {
                if (this.statement != null)
                {
                    // Gives each IN/INOUT position a null value and registers OUT/INOUT positions,
                    // so the statement is ready before any value is set.
                    configureStatementParameter(this.statement, e.getValue()); // Установить параметры как типизированные NULL
                }

                // Without this flag the name is left out of the value map, and
                // checkParametersBeforeExcecute then reports it as not set unless setParameter
                // stores a value first.
                if (e.getValue().isDefInParameterList())
                {
                    this.namedParametersValue.put(e.getValue().getName(), e.getValue().getDefaultValue());
                }
            }
        }

        if (ml != null)
        {
            for (ParameterMetadata p : metaParameterIndexList)
            {
                if (this.statement != null)
                {
                    configureStatementParameter(this.statement, p); // Установить параметры как типизированные NULL
                }

                // Every indexed entry gets a slot, so the value list is as long as the metadata
                // list. A null default counts as "not set" in the pre-execute check.
                this.indexParametersValue.add(p.getDefaultValue());
            }
        }
    }

    /**
     * Определяет, является ли текущий объект владельцем подготовленного выражения.
     * @return
     */
    private boolean isOwnerStatement()
    {
        return statement != null;
    }

    /**
     * @param cs
     * @param pm
     */
    private void configureStatementParameter(CallableStatement cs, ParameterMetadata pm) throws SQLParameterException
    {
        // Для IN/INOUT-параметров установить NULL в качестве значения, OUT/INOUT-параметры зарегистрировать как выходные
        if (U.in(pm.getMode(), ParameterMode.IN, ParameterMode.INOUT))
        {
            // One named parameter may occur several times in the SQL text, so it maps to several
            // JDBC positions and each one is handled.
            List<Integer> jdbcStatementIndexes = pm.getJDBCStatementIndexes();

            for (Integer idx : jdbcStatementIndexes)
            {
                try
                {
                    // Typed-null start value, so an IN position is never left unbound.
                    cs.setObject(idx, null);
                } catch (SQLException ex)
                {
                    if (pm.isIndexed())
                    {
                        // Failures are reported by position for indexed parameters and by name
                        // otherwise.
                        SQLParameterException.onSet(pm.getPosition(), null, ex);
                    }
                    else
                    {
                        SQLParameterException.onSet(pm.getName(), null, ex);
                    }
                }
            }
        }

        // INOUT matches both branches: it gets a null input and is also registered as output.
        if (U.in(pm.getMode(), ParameterMode.OUT, ParameterMode.INOUT))
        {
            try
            {
                // Зарегистрировать OUT-параметры в CallableStatement
                List<Integer> jdbcStatementIndexes = pm.getJDBCStatementIndexes();

                for (Integer idx : jdbcStatementIndexes)
                {
                    if (pm.getElementType() != null)
                    {
                        // With an element type, the three-argument form passes it as the SQL type
                        // name needed for user-defined and array types.
                        cs.registerOutParameter(idx, type2code(pm.getSQLType()), pm.getElementType());
                    }
                    else
                    {
                        cs.registerOutParameter(idx, type2code(pm.getSQLType()));
                    }
                }
            } catch (Throwable th)
            {
                if (pm.isIndexed())
                {
                    SQLParameterException.onSet(pm.getPosition(), null, th);
                }
                else
                {
                    SQLParameterException.onSet(pm.getName(), null, th);
                }
            }
        }
    }

    @Override
    public void setParameter(String parameterName, Object value)
    {
        // Unknown names are ignored silently rather than rejected.
        ParameterMetadata p = metaParameterNamedMap.get(parameterName);

        if (p != null)
        {
            namedParametersValue.put(parameterName, value);
        }
    }

    @Override
    public void setParameter(int parameterIndex, Object value)
    {
        // An index past the end is ignored. A negative index passes this test and makes get throw.
        if (metaParameterIndexList.size() > parameterIndex)
        {
            ParameterMetadata p = metaParameterIndexList.get(parameterIndex);

            if (p != null)
            {
                indexParametersValue.set(parameterIndex, value);
            }
        }
    }

    /**
     * Named and indexed parameters count as "set" in different ways. A named one is set if its key
     * is present, even with a null value. An indexed one is missing if its slot is null. So an
     * indexed IN parameter without isDefInParameterList cannot be run with null.
     */
    private void checkParametersBeforeExcecute() throws SQLParameterNotSetException
    {
        // Объявленные именованые IN-параметры, не имеет значения по-умолчанию
        for (Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet())
        {
            if (U.in(e.getValue().getMode(), ParameterMode.IN, ParameterMode.INOUT) && e.getValue().isDefInParameterList() == false && namedParametersValue.containsKey(e.getKey()) == false)
            {
                throw new SQLParameterNotSetException(e.getKey());
            }
        }

        for (ParameterMetadata p : metaParameterIndexList)
        {
            // Example: a list of 2 values and an entry at position 3 fails on the size test before
            // get is called.
            if (U.in(p.getMode(), ParameterMode.IN, ParameterMode.INOUT) && p.isDefInParameterList() == false && (p.getPosition() >= indexParametersValue.size() || indexParametersValue.get(p.getPosition()) == null))
            {
                throw new SQLParameterNotSetException(p.getPosition());
            }
        }
    }

    /**
     * Oracle Driver не поддерживает тип с кодом 2012(REFCURSOR) его нужно заменить на CURSOR(-10)
     * @param t
     * @return
     */
    private int type2code(Integer t)
    {
        // Any other code passes through unchanged. A null t would throw on unboxing.
        return t == Types.REF_CURSOR ? OracleTypes.CURSOR : t;
    }

    /**
     * Builds an anonymous PL/SQL block that calls the collection type's constructor. For element
     * type T and three elements the text becomes "begin ? := T( ?,?,?); end;". With an empty
     * collection it becomes "begin ? := T(); end;".
     */
    private Object getArrayValueByConstructor(Connection connection, ParameterMetadata pm, Collection col) throws SQLParameterException
    {
        try
        {
            StringBuilder sb = new StringBuilder("begin ? := ");

            if (col != null && col.isEmpty() == false)
            {
                sb.append(pm.getElementType()).append("( ");

                // Appends one "?," per element. For 3 elements that gives "T( ?,?,?,".
                for (int i = col.size(); i > 0; i--)
                {
                    sb.append("?,");
                }

                // Turns the trailing comma into the closing parenthesis.
                sb.setCharAt(sb.length() - 1, ')');
            }
            else
            {
                sb.append(pm.getElementType()).append("()");
            }

            sb.append("; end;");

            try (CallableStatement cs = connection.prepareCall(sb.toString()))
            {
                // Position 1 is the assignment target. Element binds start at 2.
                cs.registerOutParameter(1, Types.ARRAY, pm.getElementType());

                // Bind position 1 is the result, so element i (0-based) binds at i + 2.
                int i = 2;

                for (Object o : col)
                {
                    cs.setObject(i++, o);
                }

                cs.execute();
                // The array is read from the result position after the block runs.
                return cs.getArray(1);
            }
        } catch (Throwable th)
        {
            // Any failure, including a null collection reaching the bind loop, is wrapped in one
            // SQLParameterException.
            throw new SQLParameterException("[Inv-Common] - Error getting a parameter of type ARRAY from DB", th);
        }
    }

    private Object getArrayValue(Connection connection, ParameterMetadata pm, Collection col) throws SQLParameterException
    {
        try
        {
            // The Method is looked up once, from the runtime class of the first connection seen,
            // and cached in a static field shared by all instances. Later calls invoke it on
            // whatever connection they get.
            if (createARRAY == null)
            {
                createARRAY = connection.getClass().getMethod("createARRAY", String.class, Object.class);
                createARRAY.setAccessible(true);
            }

            // Passes the element type name and the elements as an Object[].
            return createARRAY.invoke(connection, pm.getElementType(), col.toArray());
        } catch (Throwable th)
        {
            throw new SQLParameterException("[Inv-Common] - Error getting a parameter of type ARRAY from DB", th);
        }
    }

    /**
     * @throws SQLParameterException
     */
    private void setParameterValue(CallableStatement cs, ParameterMetadata pm) throws SQLParameterException
    {
        // Reads the current value from the store matching how the parameter is addressed.
        Object originalValue = pm.isIndexed() ? getParameter(pm.getPosition()) : getParameter(pm.getName());
        Object handleValue = originalValue; // Контейнер для обработанного значения

        try
        {
            if (originalValue != null)
            {
                // An ARRAY parameter must hold a List. Any other non-null value gives a
                // ClassCastException, reported as SQLParameterException.
                if (pm.getSQLType() != null && pm.getSQLType() == Types.ARRAY)
                {
                    try
                    {
                        @SuppressWarnings("rawtypes")
                        List list = (List) originalValue;
                        handleValue = getArrayValue(cs.getConnection(), pm, list);
                    } catch (ClassCastException e)
                    {
                        throw new SQLParameterException("Для параметра типа ARRAY значение должно быть List.", e);
                    }
                }

                // A File is opened as a stream and registered in fileStreams. The stream is
                // closed by execute after the statement has run.
                if (originalValue instanceof File)
                {
                    // If the file cannot be opened, the exception reaches the outer catch and is
                    // reported with the original File value.
                    FileInputStream is = new FileInputStream((File) originalValue);
                    fileStreams.add(is);
                    handleValue = is;
                }
            }

            // Internal Oracle Driver Types -> Java Standard Types
            Object v = Jt2St.convert(handleValue);

            // The same prepared value is bound to every JDBC position of this parameter.
            for (int idx : pm.getJDBCStatementIndexes())
            {
                try
                {
                    // Streams, Blobs and Readers go to their dedicated setters. All other values
                    // go through setObject.
                    if (v instanceof InputStream)
                    {
                        InputStream is = (InputStream) v;
                        cs.setBinaryStream(idx, is);
                    }
                    else if (v instanceof Blob)
                    {
                        Blob b = (Blob) v;
                        cs.setBlob(idx, b);
                    }
                    else if (v instanceof Reader)
                    {
                        Reader r = (Reader) v;
                        cs.setCharacterStream(idx, r);
                    }
                    else
                    {
                        Object v1 = Jt2St.convert(v); // v1 = Java Standard Types

                        // With no SQL type, the driver infers it from the Java value.
                        if (pm.getSQLType() == null)
                        {
                            cs.setObject(idx, v1);
                        }
                        else
                        {
                            // type2code turns REF_CURSOR into the Oracle cursor code here too.
                            cs.setObject(idx, v1, type2code(pm.getSQLType()));
                        }
                    }
                } catch (Throwable th)
                {
                    // A failure at one position is reported with that JDBC index and the converted
                    // value.
                    SQLParameterException.onSetInStatement(idx, v, th);
                }
            }
        } catch (Throwable th)
        {
            // Errors outside the per-index loop are reported with the original, unconverted value.
            if (pm.isIndexed())
            {
                SQLParameterException.onSet(pm.getPosition(), originalValue, th);
            }
            else
            {
                SQLParameterException.onSet(pm.getName(), originalValue, th);
            }
        }
    }

    /**
     * @throws SQLParameterException
     */
    @SuppressWarnings("unchecked")
    protected Object getParameterValue(CallableStatement cs, ParameterMetadata pm) throws SQLParameterException
    {
        try
        {
            // Reading an IN-only parameter is a usage error. It is thrown here and reported
            // through onGet like any other read failure.
            if (pm.getMode() == ParameterMode.IN)
            {
                throw new IllegalStateException("No 'getValue' for parameter in 'IN' mode.");
            }

            // getObject - Gets the value of the designated parameter as an object in the Java programming language.
            int parameterIndex = pm.getJDBCStatementIndexes().get(0);

            Object value = null;

            // Arrays are read with getArray. All other types use getObject.
            if (pm.getSQLType() == Types.ARRAY)
            {
                value = cs.getArray(parameterIndex);
            }
            else
            {
                value = cs.getObject(parameterIndex);
            }

            if (value != null)
            {
                // Example: an array {1, 2} with parameter type String gives the list ["1", "2"].
                // With no parameter type, the elements stay as the driver returned them.
                if (value instanceof Array)
                {
                    Array a = (Array) value;
                    // The elements are copied into a plain list, so converted values of any type
                    // can be stored.
                    List<Object> list = new ArrayList<Object>(Arrays.asList((Object[]) a.getArray()));

                    if (list != null && pm.getParameterType() != null)
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            list.set(i, TypeConverter.convert(list.get(i), pm.getParameterType()));
                        }
                    }

                    value = list;
                }
                else if (pm.getParameterType() != null)
                {
                    // Scalars are converted to the declared Java type when one is given. Otherwise
                    // they go through r_convert.
                    value = TypeConverter.convert(value, pm.getParameterType());
                }
                else
                {
                    // Internal Oracle Driver Types -> Java Standard Types
                    value = Jt2St.r_convert(value);
                }
            }

            return value;
        } catch (Throwable th)
        {
            if (pm.isIndexed())
            {
                SQLParameterException.onGet(pm.getPosition(), th);
            }
            else
            {
                SQLParameterException.onGet(pm.getName(), th);
            }
        }

        // Reached only if the onGet helpers return instead of throwing.
        return null;
    }

    /**
     * 1. Проверяем что все IN-параметры без значения по-умолчанию заданы
     * 2. Передаём значения IN и INOUT-параметров
     * 3. Выполняем выражение
     * 4. По выполнению возвращаем INOUT и OUT параметры в соответствующие поля
     */
    @Override
    public void execute(Connection connection) throws SQLException
    {
        try
        {
            // Runs before any statement is prepared, so a missing input fails without touching the
            // database.
            checkParametersBeforeExcecute();

            CallableStatement cs = null;

            try
            {
                // Используем собственный подготовленный CS либо создаём новый на переданном соединении
                if (isOwnerStatement())
                {
                    // An owned statement was already configured in the constructor and is reused
                    // as is.
                    cs = this.statement;
                }
                else
                {
                    // A new statement starts with the flag reset, since an earlier ResultSet
                    // concerned a different statement.
                    doCloseStatement = true;

                    try
                    {
                        cs = connection.prepareCall(this.preparedSqlText);
                        cs.closeOnCompletion();
                    } catch (SQLException ex)
                    {
                        SQLExpressionException.throwOnPrepareJDBCCallable(this.preparedSqlText, ex);
                    }

                    // A freshly prepared statement needs the same null binding and OUT
                    // registration the constructor does for owned ones.
                    for (Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet())
                    {
                        configureStatementParameter(cs, e.getValue());
                    }

                    for (ParameterMetadata p : metaParameterIndexList)
                    {
                        configureStatementParameter(cs, p);
                    }
                }

                // Named values are bound first, then indexed ones. Both go only to IN/INOUT
                // parameters.
                for (Entry<String, ParameterMetadata> e : metaParameterNamedMap.entrySet())
                {
                    if (U.in(e.getValue().getMode(), ParameterMode.IN, ParameterMode.INOUT))
                    {
                        setParameterValue(cs, e.getValue());
                    }
                }

                for (ParameterMetadata p : metaParameterIndexList)
                {
                    if (U.in(p.getMode(), ParameterMode.IN, ParameterMode.INOUT))
                    {
                        setParameterValue(cs, p);
                    }
                }

                try
                {
                    // SQL errors are wrapped together with the SQL text.
                    cs.executeUpdate(); // executeUpdate - для выражений возвращающих OUT параметры
                } catch (SQLException ex)
                {
                    throw new JInvDbException(ex, preparedSqlText);
                }

                // Outputs overwrite inputs in the same store, so after execute getParameter
                // returns the OUT value of an INOUT parameter.
                for (Entry<String, ParameterMetadata> entry : metaParameterNamedMap.entrySet())
                {
                    if (U.in(entry.getValue().getMode(), ParameterMode.INOUT, ParameterMode.OUT))
                    {
                        Object v = getParameterValue(cs, entry.getValue());

                        // Example: OUT values [String, ResultSet, Integer]. The String keeps the
                        // flag true, the ResultSet sets it false, and the Integer is then skipped
                        // by the check.
                        if (doCloseStatement && v != null)
                        {
                            // Once a ResultSet is seen the flag stays false until a fresh statement
                            // is prepared. The statement is then left open for the caller, and
                            // close() does not close it.
                            doCloseStatement = (v instanceof ResultSet ? false : true);
                        }
                        // Установим выходное значение
                        namedParametersValue.put(entry.getKey(), v);
                    }
                }

                for (ParameterMetadata p : metaParameterIndexList)
                {
                    if (U.in(p.getMode(), ParameterMode.INOUT, ParameterMode.OUT))
                    {
                        Object v = getParameterValue(cs, p);

                        if (doCloseStatement && v != null)
                        {
                            doCloseStatement = (v instanceof ResultSet ? false : true);
                        }

                        // Установим выходное значение
                        indexParametersValue.set(p.getPosition(), v);
                    }
                }
            } finally
            {
                try
                {
                    // Streams opened for File parameters are closed whether or not execution
                    // succeeded. Close errors are only logged.
                    fileStreams.close();
                } catch (Exception ex)
                {
                    logger.warn("close stream", ex);
                }

                // Если получен ResultSet, statement остаётся открытым
                if (cs != null && isOwnerStatement() == false && doCloseStatement)
                {
                    // Owned statements are left to close(). A statement that produced a ResultSet
                    // stays open.
                    cs.close();
                }
            }
        } catch (Throwable th)
        {
            // Every failure, including a missing parameter, reaches the caller as an SQLException
            // with the cause attached.
            throw new SQLException("execute", th);
        }
    }

    @Override
    public Object getParameter(String parameterName)
    {
        // Returns null both for an unset name and for a name whose value is null.
        return namedParametersValue.get(parameterName);
    }

    @Override
    public Object getParameter(int parameterIndex)
    {
        // Out-of-range indexes give null instead of throwing. A negative index still throws.
        return parameterIndex >= indexParametersValue.size() ? null : indexParametersValue.get(parameterIndex);
    }

    @Override
    public void getParametersMap(Map<String, Object> valueMap, boolean onlyDef)
    {
        if (namedParametersValue == null || valueMap == null)
        {
            return;
        }

        // Only keys the caller already put in valueMap are updated. Example: with {a=null} in
        // valueMap and {a=1, b=2} stored, valueMap becomes {a=1}.
        if (onlyDef)
        {
            namedParametersValue.forEach((t, u) ->
            {
                if (valueMap.containsKey(t))
                {
                    valueMap.put(t, u);
                }
            });
        }
        else
        {
            valueMap.putAll(namedParametersValue);
        }
    }

    @Override
    public void getParametersList(List<Object> valueList)
    {
        // valueList is never grown. Example: 3 stored values and a list of size 2 copy only the
        // first two.
        if (valueList == null || indexParametersValue.isEmpty())
        {
            return;
        }

        for (int i = 0; i < indexParametersValue.size() && i < valueList.size(); i++)
        {
            valueList.set(i, indexParametersValue.get(i));
        }
    }

    @Override
    public List<Object> getParametersList()
    {
        // Returns the internal list itself, so changes by the caller alter the stored values.
        return indexParametersValue;
    }

    @Override
    public void close() throws Exception
    {
        // An owned statement that returned a ResultSet is not closed here. Because of
        // closeOnCompletion, it closes once its result sets are closed.
        if (isOwnerStatement() && doCloseStatement)
        {
            statement.close();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setParameterBean(Object bean)
    {
        if (bean == null)
        {
            return;
        }

        try
        {
            // Each bean property is treated as a named parameter of the same name.
            Map<String, IEntityProperty<Object, ?>> propertyDescriptorsMap = EntityMetadataFactory.getEntityMetaData((Class<Object>)bean.getClass()).getPropertiesMap();

            for (Map.Entry<String, IEntityProperty<Object, ?>> entry : propertyDescriptorsMap.entrySet())
            {
                Object value = null;

                try
                {
                    value = entry.getValue().invokeGetter(bean);
                } catch (Throwable ex)
                {
                    // A failing getter is reported per property through onSet.
                    SQLParameterException.onSet(entry.getKey(), null, ex);
                }

                // Properties with no matching parameter name are dropped by setParameter.
                this.setParameter(entry.getKey(), value);
            }

        } catch (Throwable th)
        {
            // Any failure, including one raised while reading a getter, is wrapped with the bean's
            // class name.
            throw new RuntimeException("Ошибка при установке параметров из bean класса " + bean.getClass().getName(), th);
        }
    }
}
