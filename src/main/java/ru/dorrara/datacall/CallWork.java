package ru.dorrara.datacall;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.ParameterMode;

import oracle.jdbc.OracleTypes;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.IStructMapper;
import ru.dorrara.db.JInvDbException;
import ru.dorrara.db.rs.RSUtils;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.parser.statement.PrepareModeEnum;
import ru.dorrara.parser.token.Token;
import ru.dorrara.property.Property;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.AutoCloseableList;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;
import ru.dorrara.utils.TriConsumer;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * the class that contains one invocation of the stored procedure
 *
 */
public class CallWork implements AutoCloseable {
    
    /**
     * comparator of parameter ids: ids of the same class are compared directly
     * (names ignoring case), names go after positions
     */
    private static final Comparator<Comparable> ParamIdComparator = (o1, o2) -> {
        // Two Integer ids compare numerically and two String ids compare ignoring case, so the
        // names "P_ID" and "p_id" map to one entry in pvMap.
        if (o1.getClass() == o2.getClass()) {
            if (o1.getClass() == String.class) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            } else {
                return o1.compareTo(o2);
            }
        } else if (o1.getClass() == String.class) {
            // A String id against any other class (for example an Integer position) sorts after
            // it. Positional ids therefore always come before named ids when pvMap is iterated.
            return 1;
        }
        return -1;
    };

    /**
     * keeps data for one parameter
     *
     * @param <T> type of the parameter identifier
     * @param <V> parameter value type
     */
    private class PV<T, V> {
        private final ParameterMetadata pm;
        /**
         * The NO_PARAMETER_VALUE sentinel marks a parameter that set() never reached. It is told
         * apart from an explicit null, which is bound as an SQL NULL.
         */
        private V value = (V) IParameters.NO_PARAMETER_VALUE;
        /**
         * list of indexes, since the parameters can be duplicated in the SQL text
         */
        private final List<Integer> posList = new ArrayList<>();

        /**
         * @param pm
         * @param value
         */
        public PV(ParameterMetadata pm, V value) {
            this.pm = pm;
            this.value = value;
        }

        /**
         * @param pm
         */
        public PV(ParameterMetadata pm) {
            this.pm = pm;
        }

        /**
         * @return parameter value
         */
        public V value() {
            // Order of lookup: a value given with set() comes first. If none was given, the
            // callback parameters are used when present, and otherwise the metadata default. A
            // Supplier is called on every read, so each execute can bind a new value. A Property put
            // by callback() is looked through.
            Object v = this.value instanceof Property ? ((Property) this.value).getValue() : this.value;
            if (v == IParameters.NO_PARAMETER_VALUE) {
                // параметр не был задан через set
                if (callBackParameters != null) {
                    // если есть задание параметров с помощью функции get,  то извлечь значение параметра оттуда
                    return this.pm.isIndexed()
                            ? (V) callBackParameters.getParameter(this.pm.getPosition())
                            : (V) callBackParameters.getParameter(this.pm.getName());
                } else {
                    // взять значение параметра по умолчанию
                    return (V) this.pm.getDefaultValue();
                }
            } else if (v != null && v instanceof Supplier) {
                // значение параметра задано лямбдой
                return ((Supplier<V>) v).get();
            } else {
                return (V) v;
            }
        }

        /**
         * put the value to the parameter
         *
         * @param v
         */
        public void value(V v) {
            // Once callback() has wrapped the value in a Property, writes go through that Property
            // so its listeners fire. Replacing the field here would detach the listener.
            if (this.value instanceof Property) {
                ((Property<V>) this.value).setValue(v);
            } else {
                this.value = v;
            }
        }

        /**
         * @return parameter identifier
         */
        public T id() {
            return this.pm.isIndexed() ? (T) this.pm.getPosition() : (T) this.pm.getName();
        }

        /**
         * @return parameter metadata
         */
        public ParameterMetadata pm() {
            return pm;
        }

        /**
         * @param pos
         */
        public void add(int pos) {
            posList.add(pos);
        }

        /**
         * @return list of parameter positions in the SQL text
         */
        public List<Integer> posList() {
            return posList;
        }

        /**
         * hang a handler on an OUT parameter so that changes to the value of the parameter
         * are passed to the callback c
         *
         * @param c
         * @throws IllegalStateException if the parameter is not out
         */
        public void callback(BiConsumer<Object, V> c) {
            if (!U.in(this.pm.getMode(), ParameterMode.OUT, ParameterMode.INOUT)) {
                throw new IllegalStateException("[Inv-Common] - Parameter '" + id() + "' is not OUT or INOUT");
            }

            Property<V> p;

            if (this.value instanceof Property) {
                p = (Property<V>) this.value;
            } else {
                // The current value, which may still be NO_PARAMETER_VALUE (value() looks through
                // the Property), becomes the Property's starting value. Its listener fires only on
                // later writes, such as the one getOutParameterValue makes after execution.
                p = new Property(this.value);
                this.value = (V) p;
            }

            p.addListener((property, oldValue, newValue) -> {
                c.accept(id(), newValue);
            });
        }

        public boolean isIn() {
            return this.pm.getMode() == ParameterMode.IN || this.pm.getMode() == ParameterMode.INOUT;
        }

        public boolean isOut() {
            return this.pm.getMode() == ParameterMode.OUT || this.pm.getMode() == ParameterMode.INOUT;
        }
    }

    /**
     * keep values by parameter id
     */
    final Map<Comparable, PV> pvMap = new TreeMap<>(ParamIdComparator);
    /**
     * the returned parameter for function
     */
    private PV returnPv = null;
    private boolean wasCreated = false;
    /**
     * PL/SQL text to execute
     */
    private final CallStatement callStatement;
    /**
     * the context in which it is executed
     */
    private final TaskContext tc;
    /**
     * jdbc execution statement
     */
    private CallableStatement callableStatement;
    /**
     * close the statement after execution
     */
    private boolean closeAfterExecute;
    /**
     * set parameter values from functions
     */
    private IParameters callBackParameters;
    /**
     * indicates whether a result set has been produced
     */
    private boolean hasResultSet = false;
    /**
     * whether the execution should be performed as executeLarge
     */
    private boolean executeLarge = false;
    /**
     * common for all parameters callback for getting values
     */
    private BiConsumer<Object, Object> commonOutListener;
    /**
     * driver method createARRAY, looked up once
     */
    private static Method createARRAY;
    /**
     * streams opened for File parameter values, kept open until execution finishes
     */
    private final AutoCloseableList fileStreams = new AutoCloseableList();

    /**
     * @param tc                  context in which the execution takes place
     * @param callStatement       object containing the executing sql text
     * @param callBackParameters  parameters that will set the input parameter values.
     *                            Can be null, if callback functions set values before execution
     * @param closeAfterExecute   close the statement after execution
     */
    CallWork(
        final TaskContext tc,
        final CallStatement callStatement,
        final IParameters callBackParameters,
        final boolean closeAfterExecute
    ) {
        this.tc = tc;
        this.callStatement = callStatement;
        this.closeAfterExecute = closeAfterExecute;
        this.callBackParameters = callBackParameters;
    }

    /**
     * set the parameter values for the entire call
     *
     * @param parameters
     */
    public void setCallbackParameters(IParameters parameters) {
        this.callBackParameters = parameters;
    }

    /**
     * @return parameters for the whole call
     */
    public IParameters getCallbackParameters() {
        return this.callBackParameters;
    }

    /**
     * @return execution context
     */
    public TaskContext getTaskContext() {
        return this.tc;
    }

    /**
     * hang a change listener on an OUT parameter
     *
     * @param parameterIndex
     * @param parameterName
     * @param c
     * @param <T> parameter value type
     * @return
     * @throws CallException
     */
    private <T> CallWork outCallback(
        final int parameterIndex,
        final String parameterName,
        final BiConsumer<Object, T> c
    ) throws CallException {
        if (c != null) {
            // Index -1 means lookup by name. Any real position is 0 or greater, so -1 cannot
            // collide with an index.
            PV pv = pvMap.get(parameterIndex == -1 ? parameterName : parameterIndex);

            if (pv == null) {
                ParameterMetadata pm = parameterIndex == -1
                        ? this.callStatement.getParameter(parameterName)
                        : this.callStatement.getParameter(parameterIndex);

                if (pm == null) {
                    throw new CallException(
                        "[Inv-Common] - No parameter with Id " + (parameterIndex == -1 ? parameterName : parameterIndex)
                    );
                }

                // The PV is created early so the callback survives until initCallable adds the SQL
                // positions to this same entry.
                pv = new PV(pm);
                pvMap.put(parameterIndex == -1 ? parameterName : parameterIndex, pv);
            }

            pv.callback(c);
        }

        return this;
    }

    /**
     * hang a change listener to an OUT parameter
     *
     * @param parameterName
     * @param c
     * @throws CallException
     */
    public <T> CallWork outCallback(final String parameterName,  final BiConsumer<Object, T> c) throws CallException {
        return this.outCallback(-1, parameterName, c);
    }

    /**
     * hang a change listener to an OUT parameter
     *
     * @param parameterIndex
     * @param c
     * @throws CallException
     */
    public <T> CallWork outCallback(int parameterIndex, final BiConsumer<Object, T> c) throws CallException {
        return this.outCallback(parameterIndex, null, c);
    }

    /**
     * hang a change listener to all OUT parameters
     *
     * @param c
     * @throws CallException
     */
    public CallWork outCallback(final BiConsumer<Object, Object> c) throws CallException {
        this.commonOutListener = c;
        return this;
    }


    /**
     * set a value for a parameter
     *
     * @param parameterIndex
     * @param parameterName
     * @param value
     * @return
     * @throws CallException
     */
    private CallWork set(int parameterIndex, final String parameterName, Object value) throws CallException {
        // When a PV already exists, for example one created by outCallback or by an earlier
        // execute, only its value changes. Its positions and any Property wrapper stay in place.
        PV pv = pvMap.get(parameterIndex == -1 ? parameterName : parameterIndex);

        if (pv != null) {
            pv.value(value);
        } else {
            //IN-параметры при создании PV задаются сразу

            ParameterMetadata pm = parameterIndex == -1
                    ? this.callStatement.getParameter(parameterName)
                    : this.callStatement.getParameter(parameterIndex);

            if (pm == null) {
                throw new CallException(
                    "[Inv-Common] - No parameter with Id " + (parameterIndex == -1 ? parameterName : parameterIndex)
                );
            }

            pvMap.put(
                parameterIndex == -1 ? parameterName : parameterIndex,
                new PV(pm, value)
            );
        }

        return this;
    }

    /**
     * set a value for a parameter
     *
     * @param parameterName
     * @param supplier
     * @return
     * @throws CallException
     */
    public <T> CallWork set(final String parameterName, final Supplier<T> supplier) throws CallException {
        return this.set(-1, parameterName, supplier);
    }

    /**
     * set a value for a parameter
     *
     * @param parameterName
     * @param value
     * @return
     * @throws CallException
     */
    public <T> CallWork set(final String parameterName, T value) throws CallException {
        return this.set(-1, parameterName, value);
    }

    /**
     * set a value for a parameter
     *
     * @param parameterIndex
     * @param supplier
     * @return
     * @throws CallException
     */
    public <T> CallWork set(int parameterIndex, final Supplier<T> supplier) throws CallException {
        return this.set(parameterIndex, null, supplier);
    }

    /**
     * set a value for a parameter
     *
     * @param parameterIndex
     * @param value
     * @return
     * @throws CallException
     */
    public <T> CallWork set(int parameterIndex, T value) throws CallException {
        return this.set(parameterIndex, null, value);
    }

    /**
     * return the value of a parameter
     *
     * @param parameterIndex
     * @param parameterName
     * @return
     * @throws CallException
     */
    private <T> T get(
        final int parameterIndex,
        final String parameterName
    ) throws CallException {
        PV pv = pvMap.get(parameterIndex == -1 ? parameterName : parameterIndex);

        if (pv != null) {
            return (T) pv.value();
        } else if (parameterIndex == -1 && "return#".equals(parameterName)) {
            //todo надо убрать функцию get для получения результата функции и оставить только getReturnValue
            return this.getReturnValue();
        }

        return null;
    }

    /**
     * return the value of a parameter
     *
     * @param parameterIndex
     * @return
     * @throws CallException
     */
    public <T> T get(int parameterIndex) throws CallException {
        return this.get(parameterIndex, null);
    }

    /**
     * return the value of a parameter
     *
     * @param parameterName
     * @return
     * @throws CallException
     */
    public <T> T get(final String parameterName) throws CallException {
        return this.get(-1, parameterName);
    }
    private int type2code(Integer t) {
        // REF_CURSOR is mapped to the driver's own cursor type.
        if (t == Types.REF_CURSOR) return OracleTypes.CURSOR;
        return t;
    }
    private static final Object[] g_empty = new Object[0];

    /**
     * creates a parameter of type ARRAY in the database
     *
     * @param connection
     * @param pm   parameter metadata
     * @param col  list of values
     * @return
     * @throws CallException
     */
    private Object getArrayValue(
        final Connection connection,
        final ParameterMetadata pm,
        final Collection col
    ) throws CallException {
        try {
            // The static Method is found by reflection on the runtime class of the first
            // connection seen and is then reused for every later connection.
            if (this.createARRAY == null) {
                this.createARRAY = connection.getClass().getMethod("createARRAY", String.class, Object.class);
                this.createARRAY.setAccessible(true);
            }

            // The first non-null element decides how the array is built. When every element is
            // null, or it is not an @Entity, the raw elements are passed straight through.
            if (!col.isEmpty()) {
                // This empty array is created only to learn the base type name that the struct
                // mapper needs.
                Array emptyArray = (Array) this.createARRAY.invoke(connection, pm.getElementType(), g_empty);
                Iterator iter = col.iterator();
                Object obj = null;

                while (iter.hasNext()) {
                    obj = iter.next();

                    if (obj != null) {
                        break;
                    }
                }

                // The isPrimitive check cannot be true for a boxed element from a collection. The
                // @Entity check is the one that decides.
                if (obj == null || obj.getClass().isPrimitive() || !obj.getClass().isAnnotationPresent(Entity.class)) {
                    return this.createARRAY.invoke(connection, pm.getElementType(), col.toArray());
                }

                IStructMapper sm =
                    EntityMetadataFactory.getEntityMetaData(obj.getClass()).getStructMapper(
                        this.getTaskContext(),
                        emptyArray.getBaseTypeName()
                    );

                Struct[] sa = new Struct[col.size()];
                iter = col.iterator();

                // Every element is converted with the mapper of the first non-null element's
                // class, so the collection must hold a single entity type.
                for (int i = 0; iter.hasNext(); ++i) {
                    sa[i] = sm.toStruct(this.getTaskContext(), iter.next());
                }

                return this.createARRAY.invoke(connection, pm.getElementType(), sa);
            } else {
                return this.createARRAY.invoke(connection, pm.getElementType(), col.toArray());
            }
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error creating a parameter of type ARRAY", th);
        }
    }


    /**
     * creates a structure type object
     *
     * @param pm
     * @param value
     * @return
     * @throws CallException
     */
    private Object getStructValue(
        final ParameterMetadata pm,
        final Object value
    ) throws CallException {
        try {
            IStructMapper sm =
                    EntityMetadataFactory.getEntityMetaData(
                        value.getClass()
                    ).getStructMapper(this.getTaskContext(), pm.getElementType());
            return sm.toStruct(this.getTaskContext(), value);
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error creating a parameter of type STRUCT '" + pm.getElementType() + "'", th);
        }
    }

    /**
     * set the value of a parameter to a jdbc statement
     *
     * @param cs
     * @param pv
     * @throws CallException
     */
    private void setParameterValue(
        final CallableStatement cs,
        final PV pv
    ) throws CallException {
        // For a Supplier-backed parameter, pv.value() is called once here. The same value is then
        // bound at every position where the parameter appears.
        Object originalValue = pv.value();
        Object handleValue = originalValue;

        // A FileInputStream opened below is kept in fileStreams and closed when execute()
        // finishes, so the driver can read it during execution.
        try {
            if (originalValue != null) {
                if (pv.pm().getSQLType() != null) {
                    // A collection is turned into a driver Array, while a value that is already an
                    // Array is passed as it is.
                    if (pv.pm().getSQLType() == Types.ARRAY) {
                        if (!(originalValue instanceof Array)) {
                            //параметр - коллекция
                            try {
                                Collection col = (Collection) originalValue;
                                handleValue = this.getArrayValue(cs.getConnection(), pv.pm(), col);
                            } catch (ClassCastException e) {
                                // Message: "For a parameter of type ARRAY the value must be a
                                // Collection<T>".
                                throw new IllegalStateException("[Inv-Common] - Для параметра типа ARRAY значение должно быть Collection<T>", e);
                            }
                        }
                    } else if (pv.pm().getSQLType() == Types.STRUCT) {
                        if (!(originalValue instanceof Struct)) {
                            //параметр - сущность
                            handleValue = this.getStructValue(pv.pm, originalValue);
                        }
                    } else if (pv.pm().getSQLType() == Types.CLOB && originalValue instanceof String) {
                        //string to CheracterStream
                        handleValue = new StringReader((String) originalValue);
                    }
                }

                if (originalValue instanceof File) {
                    //file to Streams
                    FileInputStream is = new FileInputStream((File) originalValue);
                    this.fileStreams.add(is);
                    handleValue = is;
                }
            }

            // The value is converted before the stream/Blob/Reader checks below and converted
            // again before setObject. Converters applied to the handled value can therefore
            // produce streams as well.
            Object v = Jt2St.convert(handleValue);

            // A parameter repeated in the SQL is bound at every position. A single stream or
            // Reader is then shared between those positions.
            for (int idx : (List<Integer>) pv.posList) {
                if (v instanceof InputStream) {
                    InputStream is = (InputStream) v;
                    cs.setBinaryStream(idx, is);
                }
                else if (v instanceof Blob) {
                    Blob b = (Blob) v;
                    cs.setBlob(idx, b);
                }
                else if (v instanceof Reader) {
                    Reader r = (Reader) v;
                    cs.setCharacterStream(idx, r);
                } else {
                    Object v1 = Jt2St.convert(v);

                    if (pv.pm().getSQLType() == null) {
                        cs.setObject(idx, v1);
                    } else if (v1 == null) {
                        // setNull is given the element type so that driver-defined types (ARRAY,
                        // STRUCT, cursor) get their SQL type name.
                        cs.setNull(idx, type2code(pv.pm().getSQLType()), pv.pm().getElementType());
                    } else {
                        cs.setObject(idx, v1, type2code(pv.pm().getSQLType()));
                    }
                }
            }
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error on set parameter '" + pv.id() + "' value into JDBC CallableStatement", th);
        }
    }

    /**
     * get the value of an output parameter or return value after executing a stored procedure
     *
     * @param pv
     * @return
     */
    private Object getOutParameterValue(CallableStatement cs, PV pv) throws CallException {
        try {
            if (pv.pm().getMode() == ParameterMode.IN) {
                throw new IllegalStateException("[Inv-Common] - No 'getValue' for parameter in 'IN' mode");
            }

            // The OUT value is read only from the first position where the parameter appears. The
            // other positions are registered but never read.
            int parameterIndex = (int) pv.posList().get(0);

            Object value = null;

            if (pv.pm().getSQLType() == Types.ARRAY) {
                value = cs.getArray(parameterIndex);
            } else {
                value = cs.getObject(parameterIndex);
            }

            if (value != null) {
                if (value instanceof Array) {
                    Array a = (Array) value;
                    // The cast to Object[] requires the driver to return an object array. The list
                    // is fixed-size, which is why a new list is built when a conversion is needed.
                    List<Object> list = Arrays.asList((Object[]) a.getArray());

                    if (list != null && pv.pm().getParameterType() != null) {
                        Class toType = pv.pm().getParameterType();
                        List newList = new ArrayList(list.size());
                        boolean mapperPending = true;

                        for (Object o : list) {
                            // A mapper is fetched only for the first non-null Struct element and
                            // its result is discarded. This appears to prepare the mapping before
                            // TypeConverter converts each element.
                            if (mapperPending && o != null) {
                                if (o instanceof Struct) {
                                    EntityMetadataFactory.getEntityMetaData(pv.pm().getParameterType())
                                            .getStructMapper(this.getTaskContext(), ((Struct) o).getSQLTypeName());
                                }

                                mapperPending = false;
                            }

                            newList.add(TypeConverter.convert(o, toType));
                        }

                        list = newList;
                    }

                    // The driver Array is freed once its elements have been copied into the list.
                    a.free();
                    value = list;
                } else if (value instanceof Struct && pv.pm().getParameterType() != null) {
                    Struct struct = (Struct) value;
                    IStructMapper structMapper = EntityMetadataFactory.getEntityMetaData(pv.pm().getParameterType())
                            .getStructMapper(this.getTaskContext(), struct.getSQLTypeName());

                    value = structMapper.from(value);
                } else if (value instanceof ResultSet && pv.pm().getParameterType() != null) {
                    ResultSet rs = (ResultSet) value;
                    // A cursor becomes a lazy iterator over the open ResultSet. The statement must
                    // stay open until it has been read, which is what hasResultSet guards in
                    // close().
                    value = RSUtils.createIterator(rs, pv.pm().getParameterType());
                } else if (pv.pm().getParameterType() != null) {
                    value = TypeConverter.convert(value, pv.pm().getParameterType());
                } else {
                    value = Jt2St.r_convert(value);
                }
            }

            // Writing through pv.value fires any outCallback listener on this parameter.
            pv.value(value);

            return value;
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error on get OUT '" + pv.id() + "' parameter value", th);
        }
    }

    /**
     * creates and fills a jdbc statement for parameters
     *
     * @throws CallException
     */
    private void initCallable() throws CallException {
        String sql = null;

        try {
            //создать statement из custom sql
            //todo надо предусмотреть возможность корректно использоывать constant
            List<Pair<Integer, Object>> constantList = new LinkedList<>();

            TriConsumer< //принимать позицию, идентификатор, значение
                    Integer, Object, Object> handler;

            // When the statement is prepared again, for example after close() with
            // closeAfterExecute, the PVs already hold their positions. Adding them again would
            // duplicate every position, so only constants are collected.
            if (this.wasCreated) {
                //при повторном создании собирать только constants
                handler = (pos, id, value) -> {
                    if (id instanceof Token.TypeEnum) {
                        constantList.add(Pair.makePair(pos, value));
                    }
                };
            } else {
                handler = (pos, id, value) -> {
                    if (id instanceof Integer) {
                        PV<Integer, ?> pv = this.pvMap.get(id);

                        if (pv == null) {
                            ParameterMetadata pm = this.callStatement.getParameter((int) id);
                            pv = new PV<>(pm);
                            this.pvMap.put(pv.id(), pv);
                        }

                        pv.add(pos);
                    } else if (id instanceof String) {
                        PV<String, ?> pv = this.pvMap.get(id);

                        if (pv == null) {
                            ParameterMetadata pm = this.callStatement.getParameter((String) id);
                            pv = new PV<>(pm);
                            this.pvMap.put(pv.id(), pv);
                        }

                        pv.add(pos);
                    } else if (id instanceof Token.TypeEnum) {
                        constantList.add(Pair.makePair(pos, value));
                    }
                };
            }

            sql = this.callStatement.prepareSql(AbstractCallMakerBase.createPLSqlMaker(PrepareModeEnum.QUERY), handler);

            // The "--lhv:" trailer appended below is an SQL comment listing the bind positions of
            // parameters that are not marked isLogValue. Example: when positions 1 and 3 qualify,
            // it reads "--lhv:1,3".
            List<Integer> noLogPositions =
                U.toList(
                    this.pvMap.values().stream().filter(pv -> !pv.pm.isLogValue()).flatMap(pv -> pv.posList.stream()
                ).iterator());

            if (!noLogPositions.isEmpty()) {
                //добавить в конец sql строку
                StringBuilder sb = new StringBuilder(sql);

                // Starts a new line so the trailing "--" comment cannot comment out the end of the
                // last statement line.
                if (S.lastChar(sql) != '\n') {
                    sb.append('\n');
                }

                sb.append("--lhv:").append(noLogPositions.stream().map(i -> Integer.toString(i)).collect(Collectors.joining(",")));
                sql = sb.toString();
            }

            try {
                this.callableStatement = this.tc.getConnection().prepareCall(sql);
                // With closeOnCompletion, the statement closes itself once every result set it
                // produced has been closed.
                callableStatement.closeOnCompletion(); //установить закрытие после завершения
            } catch (SQLException ex) {
                throw new RuntimeException("[Inv-Common] - Error on call 'callableStatement.prepareCall'", ex);
            }

            try {
                for (Pair<Integer, Object> p : constantList) {
                    this.callableStatement.setObject(p.first, p.second);
                }
            } catch (SQLException ex) {
                throw new CallException("[Inv-Common] - Error on set constants value", ex);
            }

            //установить значения
            for (PV pv : this.pvMap.values()) {// loop by parameter
                if (!pv.isIn()) {
                    continue;
                }

                this.setParameterValue(this.callableStatement, pv);
            }

            for (PV pv : this.pvMap.values()) {
                //OUT-параметры регистрируются после установки значений
                if (!pv.isOut()) {
                    continue;
                }

                try {
                    //todo поддержать изменение данных в блобах
                    for (int idx : (List<Integer>) pv.posList()) {
                        // An element type means a user-defined SQL type, which the driver needs by
                        // name to register it.
                        if (pv.pm().getElementType() != null) {//тип данных не базовый
                            this.callableStatement.registerOutParameter(
                                idx,
                                type2code(pv.pm().getSQLType()),
                                pv.pm().getElementType()
                            );
                        } else {
                            this.callableStatement.registerOutParameter(idx, type2code(pv.pm().getSQLType()));
                        }
                    }
                } catch (Throwable th) {
                    throw new CallException("[Inv-Common] - Error on registerOutParameter", th);
                }
            }

            // find return parameter
            Optional<PV> optRet = this.pvMap.values().stream().filter(pv -> pv.isOut() && pv.pm().isReturnValue()).findFirst();

            if (optRet.isPresent()) {
                this.returnPv = optRet.get();
            } else {
                // When no parameter is flagged as the return value, the "return#" entry is used.
                // This may be null, in which case getReturnValue returns null.
                this.returnPv = this.pvMap.get("return#");
            }

            this.wasCreated = true;
        } catch (Throwable th) {
            CallException.throwOnPrepareJDBCCallable(sql, th);
        }
    }

    /**
     * execute a prepared statement
     *
     * @return returns itself
     * @throws CallException
     */
    public CallWork execute() throws CallException {
        try {
            if (this.callableStatement == null) {
                this.initCallable();
            } else {
                // при повторном выполнении обновить IN-параметры
                for (PV pv : this.pvMap.values()) {// loop by parameter
                    if (!pv.isIn()) {
                        continue;
                    }

                    this.setParameterValue(this.callableStatement, pv);
                }
            }

            try {
                long rowCount = this.executeLarge ? this.callableStatement.executeLargeUpdate() : this.callableStatement.executeUpdate();
            } catch (SQLException ex) {
                throw new JInvDbException(ex, callStatement.prepareSql(AbstractCallMakerBase.createPLSqlMaker(PrepareModeEnum.QUERY), (integer, o, o2) -> {
                }));
            }

            // Every OUT value is read back and stored, and the common listener is notified after
            // any per-parameter listener.
            for (PV pv : U.iterable(U.mapIter(this.pvMap.values().iterator(), null, PV::isOut))) {
                Object v = this.getOutParameterValue(this.callableStatement, pv);

                if (this.commonOutListener != null) {
                    this.commonOutListener.accept(pv.id(), v);
                }

                // был ли получен хоть один ResultSet или Iterator
                if (!this.hasResultSet
                    && this.closeAfterExecute
                    && v != null
                    && (v instanceof ResultSet || v instanceof Iterator)
                ) {
                    hasResultSet = true;
                }
            }
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error on execute work", th);
        } finally {
            try {
                this.fileStreams.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The close also runs when execution fails, so a failed call with closeAfterExecute
            // releases its statement.
            if (this.closeAfterExecute) {
                this.close();
            }
        }

        return this;
    }

    @Override
    public void close() {
        if (this.callableStatement != null) {
            try {
                // кйрсоры этого соединения не отрыты
                if (!this.hasResultSet && !this.callableStatement.isClosed()) {
                    this.callableStatement.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Dropping the reference makes the next execute() prepare again through initCallable
            // with wasCreated set.
            this.callableStatement = null;
        }
    }

    /**
     * extract parameter metadata by index
     *
     * @param parameterIndex
     * @return
     */
    public ParameterMetadata getParameterMetadata(Integer parameterIndex) {
        return this.callStatement.getParameter(parameterIndex);
    }

    /**
     * извлечь метаданные параметра по имени
     *
     * @param parameterName
     * @return
     */
    public ParameterMetadata getParameterMetadata(final String parameterName) {
        return this.callStatement.getParameter(parameterName);
    }

    /**
     * @return function result
     */
    public <T> T getReturnValue() {
        // This is null until execute() has run initCallable, because returnPv is only assigned
        // there.
        return this.returnPv == null ? null : (T) this.returnPv.value();
    }

}
