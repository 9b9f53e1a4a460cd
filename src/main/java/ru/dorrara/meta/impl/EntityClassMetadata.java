/*
 * Builds reflective metadata for an entity class from JPA-style annotations on its public methods,
 * and uses it to turn ResultSet rows and JDBC Struct values into instances of that class and back.
 * loadClassMetaData scans the methods in two passes: @Column accessors first, then plain getters,
 * and resolves proxy links last. The constructor derives the id list and the column map from the
 * resulting property map. Row mapping resolves column indexes once per ResultSet through
 * RSRowMapper. Struct mappers are looked up in the TypeConverter registry and, on a miss, built
 * from the driver's struct type metadata and registered.
 */
package ru.dorrara.meta.impl;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.dataset.IRSRowMapper;
import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.IStructMapper;
import ru.dorrara.dataset.mark.ID2Markable;
import ru.dorrara.dataset.mark.IDMarkable;
import ru.dorrara.dataset.mark.IID2Markable;
import ru.dorrara.dataset.mark.IIDMarkable;
import ru.dorrara.dataset.mark.IMarkable;
import ru.dorrara.dataset.mark.IRowIDMarkable;
import ru.dorrara.dataset.mark.IUMarkable;
import ru.dorrara.dataset.mark.MarkableBase;
import ru.dorrara.dataset.mark.RowIDMarkable;
import ru.dorrara.dataset.mark.UMarkable;
import ru.dorrara.db.entity.Content;
import ru.dorrara.db.entity.DBReturningValue;
import ru.dorrara.db.entity.EntityAttribute;
import ru.dorrara.db.entity.ProxyColumns;
import ru.dorrara.db.entity.ProxyFor;
import ru.dorrara.db.entity.Required;
import ru.dorrara.meta.EntityMetaDataException;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityDao;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TCStorage;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;
import ru.dorrara.utils.Triplet;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;
import ru.dorrara.utils.converter.TypeConverterException;

/**
 * Атрибуты сущности БД: кол. атрибутов, состав в зависимости от конкретой таблицы ...
 *
 * @param <P> Тип объекта (DTO), отображеющего строку результирующего набора - ResultSet
 *
 */
public class EntityClassMetadata<P> implements IEntityMetaData<P> {

    /**
     * Mappers create instances with newInstance, so this class needs an accessible no-argument
     * constructor.
     */
    private final Class<P> entityClass;

    private final String name, table;

    public final Map<String, IEntityProperty<P, ?>> propertiesMap;

    /**
     * Only properties with column info, keyed by getName(); built with Collectors.toMap, so two
     * properties with the same name throw IllegalStateException at construction.
     */
    public final Map<String, IEntityProperty<P, ?>> columnMap;

    /**
     * Properties whose isId() is true, in the iteration order of propertiesMap.
     */
    public final List<IEntityProperty<P, ?>> idList;

    /**
     * Built on the first getRowMapper call and reused afterwards.
     */
    private IRowMapper<P> rowMapper = null;
    
    /**
     * names[0] is the table and names[1] the entity name, as filled in by loadClassMetaData; the
     * property map is kept as given, not copied.
     */
    private EntityClassMetadata(final Class<P> entityClass, final String[] names, final Map<String, IEntityProperty<P, ?>> propertiesMap) {
        this.entityClass = Objects.requireNonNull(entityClass, "entityClass is null");
        this.name = names[1];
        this.table = names[0];

        this.propertiesMap = propertiesMap;

        // Derived once here, so properties added to propertiesMap later do not appear in idList or
        // columnMap.
        this.idList = propertiesMap.entrySet().stream().filter(e -> e.getValue().isId()).map(e -> e.getValue()).collect(Collectors.toList());
        this.columnMap = propertiesMap.entrySet().stream().filter(e -> e.getValue().getColumnInfo() != null).map(e -> e.getValue()).collect(Collectors.toMap(p -> p.getName(), p -> p));
    }

    @Override
    public Class<P> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTableName() {
        return table;
    }

    @Override
    public IEntityProperty<P, ?> getProperty(String property) {
        return propertiesMap.get(property);
    }

    @Override
    public List<IEntityProperty<P, ?>> getIDList() {
        // Read-only views, although the same collections stay reachable through the public fields.
        return Collections.unmodifiableList(idList);
    }

    @Override
    public Map<String, IEntityProperty<P, ?>> getPropertiesMap() {
        return Collections.unmodifiableMap(propertiesMap);
    }

    @Override
    public Map<String, IEntityProperty<P, ?>> getColumnsMap() {
        return Collections.unmodifiableMap(columnMap);
    }

    @Override
    public IRowMapper<P> getRowMapper() {
        // Lazy creation: the first call builds the mapper and later calls return the same
        // instance.
        if(rowMapper == null)
            rowMapper = createRowMapper();
        return rowMapper;
    }

    @Override
    public IEntityDao<P, Serializable> getEntityDao(TaskContext tc) {
        // A new DAO bound to the given task context on each call.
        return new EntityDao<P, Serializable>(this, tc);
    }

    /**
     * Создает маппер для отображения строки результирующего набора (ResultSet) в объект (DTO)
     *
     * @param rs Результирующий набор из запроса к БД
     * @return IRSRowMapper маппер, отображает строки результирующего набора (ResultSet) в объект (DTO)
     */
    @Override
    public IRSRowMapper<P> createRSRowMapper(ResultSet rs) {
        // A null rs throws NullPointerException directly; only SQLException from reading metadata
        // is wrapped in EntityMetaDataException.
        try {
            Objects.requireNonNull(rs, "ResultSet parameter 'rs' is null");
            return new RSRowMapper<>(rs, columnMap, this);
        } catch (SQLException ex) {
            throw new EntityMetaDataException("[Inv-Common] - Error on createRSRowMapper", ex);
        }
    }

    /**
     * The returned mapper rebuilds column-index resolution only when it is handed a different
     * ResultSet; the weak reference lets a finished RSRowMapper, and the ResultSet it holds, be
     * garbage collected.
     */
    private IRowMapper<P> createRowMapper() {
        return new IRowMapper<P>() {
            private WeakReference<IRSRowMapper<P>> weakRm = null;

            @Override
            public P mapRow(ResultSet rs, int rowNum) throws SQLException {
                IRSRowMapper<P> rsMapper = null;
                if (weakRm != null) {
                    rsMapper = weakRm.get();
                    // Compares by identity. Mapping rows 0 to 9 of one ResultSet builds one
                    // RSRowMapper; the first row of the next query's ResultSet, or any call after
                    // the cached mapper was collected, builds a new one.
                    if (rsMapper == null || rsMapper.getResultSet() != rs) {
                        rsMapper = null;
                    }
                }
                if (rsMapper == null) {
                    rsMapper = createRSRowMapper(rs);
                    weakRm = new WeakReference<>(rsMapper);
                }

                return rsMapper.mapRow(rowNum);

            }

        };
    }

    /**
     * Copies the method's own annotations into named PropertyDescriptor attributes; an absent
     * annotation leaves its key unset rather than writing false.
     */
    private static void method2pd(Method m, PropertyDescriptor pd) {
        if (m.isAnnotationPresent(Transient.class)) {
            pd.setValue("transient", Boolean.TRUE);
        }
        if (m.isAnnotationPresent(Required.class)) {
            pd.setValue("required", Boolean.TRUE);
        }
        OrderBy orderBy = m.getAnnotation(OrderBy.class);
        if (orderBy != null) {
            pd.setValue("order_by", orderBy.value());
        }
        if (m.isAnnotationPresent(Id.class)) {
            pd.setValue("id", Boolean.TRUE);
        }

        Content contentAnn = m.getAnnotation(Content.class);
        if (contentAnn != null) {
            pd.setValue("content", contentAnn.type());
        }

        DBReturningValue rv = m.getAnnotation(DBReturningValue.class);
        if (rv != null) {
            pd.setValue("column.returning.insert", rv.insert());
            pd.setValue("column.returning.update", rv.update());
            pd.setValue("column.returning.sequence_value", rv.sequenceValue());
        }

        SequenceGenerator sg = m.getAnnotation(SequenceGenerator.class);
        if (sg != null) {
            // When sequenceName is empty the generator name is used as the database sequence name.
            pd.setValue("sequence.db_name", S.isNullOrEmpty(sg.sequenceName()) ? sg.name() : sg.sequenceName());
        }
        
        EntityAttribute ea = m.getAnnotation(EntityAttribute.class);
        if(ea != null)
            pd.setValue("attribute.caseSensitiveSearchMode", ea.caseSensitiveSearchMode());
    }
    
    /**
     * Matches by name only, taking the first hit in getMethods order, with no parameter check; the
     * property must be passed with the capitalization used in the method name, so "Name" finds
     * getName or isName.
     */
    private static Optional<Method> findGetter(Class clazz, String property) {
        String getter1 = "get" + property;
        String getter2 = "is" + property;
        return Arrays.asList(clazz.getMethods()).stream().filter(m -> U.in(m.getName(), getter1, getter2)).findFirst();
    }

    /**
     * Name-only match as well; with overloaded setters the first one returned by getMethods is
     * used.
     */
    private static Optional<Method> findSetter(Class clazz, String property) {
        String setter = "set" + property;
        return Arrays.asList(clazz.getMethods()).stream().filter(m -> U.in(m.getName(), setter)).findFirst();
    }
    
    /**
     * Rejects methods declared by Object or by the marking base classes and interfaces, so their
     * accessors never become entity properties; an override declared in the entity class itself
     * passes.
     */
    private static boolean isOkMethod(Method m) {
        if (m == null) {
            return false;
        }

        return !U.in(m.getDeclaringClass(),
                Object.class,
                UMarkable.class,
                MarkableBase.class,
                IMarkable.class,
                IDMarkable.class,
                ID2Markable.class,
                RowIDMarkable.class,
                IIDMarkable.class,
                IID2Markable.class,
                IRowIDMarkable.class,
                IUMarkable.class
        );
    }

    /**
     * Lowercases only the first character unless the whole string is upper case: "Name" gives
     * "name", "ID" stays "ID", and "X" gives "x" because a single character does not meet the
     * length check.
     */
    private static String decapitalize(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        if (name.length() > 1 && name.equals(name.toUpperCase())) {
            return name;
        }

        char chars[] = name.toCharArray();
        chars[0] = Character.toLowerCase(chars[0]);
        return new String(chars);
    }
    
    public static <P> EntityClassMetadata<P> loadClassMetaData(final Class<P> entityClazz) throws IntrospectionException {
        Map<String, IEntityProperty<P, ?>> propertiesMap = new LinkedHashMap<>();

        List<Method> nonColumnGetters = new ArrayList<>();

        List<Pair<IEntityProperty<P, ?>, String[]>> proxyColumnList = new LinkedList<>();

        Class clazz = entityClazz;
        // getMethods returns public methods only, inherited ones included.
        for (Method m : clazz.getMethods()) {

            if (!isOkMethod(m)) {
                continue;
            }

            final String methodName = m.getName();

            // Для методов с аннотацией @Column
            if (m.isAnnotationPresent(Column.class)) {
                Column c = m.getAnnotation(Column.class);

                // Columns with an empty name and the "MARK" column are not mapped.
                if (S.isNullOrEmpty(c.name()) || "MARK".equals(c.name())) {
                    continue;
                }

                // When both the getter and the setter carry @Column for the same column, whichever
                // is met first defines the property.
                if (propertiesMap.containsKey(c.name())) {
                    continue;
                }

                String columnName = c.name();
                String property;
                PropertyDescriptor pd = null;

                // определяем имя свойства по имени столбца/метода и формируем PropertyDescriptor
                if (methodName.startsWith("set")) {
                    property = decapitalize(methodName.substring(3));
                    pd = new PropertyDescriptor(property, clazz);

                } else {
                    int prefixLength = 0;
                    if (methodName.startsWith("get")) {
                        prefixLength = 3;
                    } else if (methodName.startsWith("is")) {
                        prefixLength = 2;
                    }
                    // An annotated method not named get, is or set is ignored.
                    if (prefixLength == 0) {
                        continue;
                    }

                    property = decapitalize(methodName.substring(prefixLength));
                    pd = new PropertyDescriptor(property, clazz);

                }

                // Only annotations on the @Column method are read, not those on its paired
                // accessor.
                method2pd(m, pd);

                pd.setValue("column.name", columnName);
                pd.setValue("column.insertable", c.insertable());
                pd.setValue("column.updatable", c.updatable());
                pd.setValue("column.nullable", c.nullable());
                pd.setValue("column.table", c.table());
                pd.setValue("column.unique", c.unique());
                // 255 is the @Column default, so only an explicit length is recorded. A setter
                // returns void, so a @Column placed on a setter never records a length.
                if (m.getReturnType() == String.class && c.length() != 255) {
                    pd.setValue("column.length", c.length());
                }

                if (!S.isNullOrEmpty(c.columnDefinition())) {
                    pd.setValue("column.query_expr", c.columnDefinition());
                }

                // Keyed by column name, so getProperty and columnMap lookups for these properties
                // take the column name.
                EntityProperty<P, ?> ep = new EntityProperty<>(columnName, pd);

                propertiesMap.put(columnName, ep);

                // Proxy targets are resolved after both passes, because the listed columns may not
                // have been seen yet.
                ProxyColumns proxyColumns = m.getAnnotation(ProxyColumns.class);
                if (proxyColumns != null && proxyColumns.columnNames().length > 0) {
                    proxyColumnList.add(Pair.makePair(ep, proxyColumns.columnNames()));
                }
            } else if ((methodName.startsWith("get") || methodName.startsWith("is")) && U.notIn(methodName, "getClass", "isMark")) {
                nonColumnGetters.add(m);
            }

        }

        // Runs after pass one, so the containsKey and @ProxyFor lookups below see every column
        // property.
        if(!nonColumnGetters.isEmpty()) {

            for (Method m : nonColumnGetters) {
                // Only no-argument getters can back a property.
                if (m.getParameterCount() > 0) {
                    continue;
                }
                final String methodName = m.getName();

                int prefixLength = 0;
                if (methodName.startsWith("get")) {
                    prefixLength = 3;
                } else if (methodName.startsWith("is")) {
                    prefixLength = 2;
                }
                if (prefixLength == 0) {
                    continue;
                }

                String mn = methodName.substring(prefixLength);
                String property = decapitalize(mn);

                // Exact key match: a column named "name" blocks getName here, but a column named
                // "NAME" does not, and getName is then added as a separate property.
                if (propertiesMap.containsKey(property)) {
                    continue;
                }

                // Explicit read and write methods are given, so a missing setter is allowed and
                // yields a read-only descriptor.
                PropertyDescriptor pd = new PropertyDescriptor(property, m, findSetter(entityClazz, mn).orElse(null));

                // A getter without a setter is always marked transient. method2pd runs afterwards
                // and can only add flags, never clear this one.
                if (pd.getWriteMethod() == null) {
                    pd.setValue("transient", Boolean.TRUE);
                }

                method2pd(m, pd);

                EntityProperty<P, ?> transientProperty = new EntityProperty<>(property, pd);

                propertiesMap.put(property, transientProperty);

                // @ProxyFor links this property to a column property by column name; an unknown
                // name is skipped without error.
                ProxyFor pf = m.getAnnotation(ProxyFor.class);
                if (pf != null) {
                    IEntityProperty<P, ?> proxyForProperty = propertiesMap.get(pf.columnName());
                    if (proxyForProperty != null) {
                        transientProperty.setProxyFor(proxyForProperty, pf);
                    }
                }
            }
        }

        // Each column listed in @ProxyColumns gets the declaring property as its proxy target,
        // unless it already has one, so the first declaration processed wins. The cast holds
        // because every value stored by this loader is an EntityProperty.
        for (Pair<IEntityProperty<P, ?>, String[]> p : proxyColumnList) {
            for (String s : p.second) {
                EntityProperty<P, ?> e = (EntityProperty<P, ?>) propertiesMap.get(s);
                if (e != null && e.getProxyFor() == null) {
                    e.setProxyFor(p.first);
                }
            }
        }
        
        // Index 0 holds the table name and index 1 the entity name, matching the constructor. An
        // empty @Table name is stored as given.
        String[] names = new String[2];
        
        if (entityClazz.isAnnotationPresent(Table.class)) {
            Table t = entityClazz.getAnnotation(Table.class);
            names[0] = t.name();
        }

        if (entityClazz.isAnnotationPresent(Entity.class)) {
            Entity t = entityClazz.getAnnotation(Entity.class);
            if (!S.isNullOrEmpty(t.name())) {
                names[1] = t.name();
            }
        }

        return new EntityClassMetadata<>(entityClazz, names, propertiesMap);
    }

    /**
     * Bound to one ResultSet. Column-to-property matching and struct mapper lookup happen once in
     * the constructor, and mapRow then reads values by index only.
     */
    private static class RSRowMapper<T> implements IRSRowMapper<T> {

        private final ResultSet rs;

        /**
         * Each entry holds the property, its 1-based column index and a struct mapper, which is
         * null for non-STRUCT columns.
         */
        private final List<Triplet<IEntityProperty<T, ?>, Integer, IStructMapper<T>>> propertyList = new ArrayList<>();

        private final Class<T> entityClass;

        /**
         * Identity mapping: values reach the setter exactly as getObject returned them.
         */
        private final Function<Object, Object> valueMapper = 
            (Object o) -> {return o;};

        /**
         * Only primitive property types are excluded from struct mapping; any reference type,
         * including Object, is accepted.
         */
        private boolean isStructMap(IEntityProperty<T, ?> property) {
            if (property.getType() != Object.class && property.getType().isPrimitive()) {
                return false;
            }
            return true;
        }

        public RSRowMapper(final ResultSet rs, final Map<String, IEntityProperty<T, ?>> columnMap, final EntityClassMetadata<T> em) throws SQLException {

            Objects.requireNonNull(rs, "[Inv-Common] - 'rs' is null");
            final ResultSetMetaData metaData = rs.getMetaData();
            final int count = metaData.getColumnCount();
            for (int i = 1; i <= count; i++) {
                String columnName = metaData.getColumnName(i);
                // Lookup uses the exact name reported by the metadata. Columns with no matching
                // property are ignored. A name that repeats in the result set produces one entry
                // per occurrence, and the later one's setter call wins.
                IEntityProperty<T, ?> property = columnMap.get(columnName);
                if (property != null) {
                    IStructMapper<T> sm = null;
                    // The nested mapper comes from the metadata of the property's Java type, using
                    // the task context found through the statement's connection and the column's
                    // SQL type name.
                    if (metaData.getColumnType(i) == Types.STRUCT && isStructMap(property)) {
                        sm = EntityMetadataFactory.getEntityMetaData(property.getType())
                                .getStructMapper(TCStorage.INSTANCE().getByConnection(rs.getStatement().getConnection())
                                        , metaData.getColumnTypeName(i));
                    }

                    propertyList.add(new Triplet(property, i, sm));
                }
            }

            this.rs = rs;
            this.entityClass = em.getEntityClass();
        }

        @Override
        public ResultSet getResultSet() {
            return rs;
        }

        /**
         * Reads the ResultSet's current row; the caller is responsible for positioning the cursor.
         */
        @Override
        public T mapRow(int rowNum) throws SQLException {
            try {
                final T pojo = entityClass.newInstance();

                Object value = null;
                for (Triplet<IEntityProperty<T, ?>, Integer, IStructMapper<T>> p : propertyList) {
                    try {
                        value = rs.getObject(p.second);
                        // SQL NULL skips the setter, so the property keeps whatever value the new
                        // instance was constructed with.
                        if (value == null) {
                            continue;
                        }

                        if (p.third != null) {
                            p.first.invokeSetter(pojo, p.third.from((Struct) value));
                        } else {
                            p.first.invokeSetter(pojo, valueMapper.apply(value));
                        }
                    } catch (Throwable th) {
                        // Names the failing column. The outer catch then wraps this again, so
                        // callers get an SQLException whose cause is this RuntimeException.
                        throw new RuntimeException("[Inv-Common] - Error getting column values '" + p.first.getColumnInfo().getName() + "' из ResultSet", th);
                    }
                }
                return pojo;
            } catch (Throwable th) {
                throw new SQLException("[Inv-Common] - Error when mapping record from the ResultSet", th);
            }
        }
    }
    
        // Methods for working with JDBC.Struct ---------------------------
        // ----------------------------------------------------------------
        private static class StructConverter<T> implements IStructMapper<T> {

            /**
             * One entry per struct attribute, in attribute order: the matching property, or null
             * when none matches, plus the attribute's SQL type code and type name.
             */
            private final List<Triplet<IEntityProperty<T, ?>, Integer, String>> list;

            /**
             * The SQL type name passed to createStruct and reported by getSQLTypeName.
             */
            final String structTypeName;

            final EntityClassMetadata<T> entityMetaData;

            public StructConverter(final String structTypeName, final EntityClassMetadata<T> entityMetaData, final List<Triplet<IEntityProperty<T, ?>, Integer, String>> list) {
                this.list = list;
                this.structTypeName = structTypeName;
                this.entityMetaData = entityMetaData;
            }

            /**
             * Builds the attribute array in descriptor order from the entity's getters. Readers
             * and streams are drained to arrays, nested entities are converted recursively, and
             * other values go through Jt2St.convert.
             */
            @Override
            public Struct toStruct(TaskContext tc, final T value) throws SQLException {
                if (value == null) {
                    return null;
                }
                try {
                    Object[] attributes = new Object[list.size()];

                    int i = 0;

                    Object fieldValue = null, attribute = null;
                    for (Triplet<IEntityProperty<T, ?>, Integer, String> item : list) {
                        // Attributes without a property, and null field values, are written as
                        // null so that later attributes keep their positions.
                        if (item == null || item.first == null) {
                            attributes[i++] = null;
                            continue;
                        }

                        fieldValue = item.first.invokeGetter(value);
                        if (fieldValue == null) {
                            attributes[i++] = null;
                            continue;
                        }

                        if (fieldValue instanceof Reader) {
                            attribute = TypeConverter.convert(fieldValue, char[].class);
                        } else if (fieldValue instanceof InputStream) {
                            attribute = TypeConverter.convert(fieldValue, byte[].class);
                        } else if (fieldValue.getClass().isPrimitive()
                                || fieldValue instanceof Struct) {

                            attribute = Jt2St.convert(fieldValue);
                        } else if (item.second == Types.STRUCT && S.isNotNullOrEmpty(item.third)) {
                            IStructMapper otherMapper = EntityMetadataFactory.getEntityMetaData(item.first.getType()).getStructMapper(tc, item.third);
                            attribute = otherMapper.toStruct(tc, fieldValue);
                        } else {
                            attribute = Jt2St.convert(fieldValue);
                        }
                        attributes[i++] = attribute;
                    }

                    // Created on the context's connection, so tc must hold an open connection.
                    return tc.getConnection().createStruct(structTypeName, attributes);
                } catch (Throwable th) {
                    throw new SQLException("[Inv-Common] - Error convert Java class " + entityMetaData.getEntityClass().getName() + " to JDBC Struct '" + structTypeName + "'", th);
                }
            }

            @Override
            public Struct to(T value) {
                // Conversion to Struct goes through toStruct, which has the connection this
                // operation does not.
                throw new UnsupportedOperationException("Struct to");
            }

            /**
             * Assigns attributes to properties by position without conversion. Positions with no
             * property are skipped but still advance the index, so the attribute order must match
             * the descriptor read in createMapper.
             */
            @Override
            public T from(Struct value) {

                if (value == null) {
                    return null;
                }

                try {
                    T pojo = entityMetaData.getEntityClass().newInstance();

                    Object[] attributes = value.getAttributes();

                    int i = 0;

                    for (Pair<IEntityProperty<T, ?>, Integer> p : list) {
                        if (p.first != null) {
                            p.first.invokeSetter(pojo, attributes[i]);
                        }
                        i++;
                    }

                    return pojo;
                } catch (Throwable th) {
                    // Any failure is passed to TypeConverterException.fromValueToClass; if that
                    // call returns normally, null is the result.
                    TypeConverterException.fromValueToClass(value, entityMetaData.getEntityClass(), th, "Struct_to_Object");
                    return null;
                }
            }

            @Override
            public String getSQLTypeName() {
                return structTypeName;
            }
        }

        /**
         * Static reflective handles, resolved from the runtime class of the first struct and
         * descriptor seen and then reused by every instance for every struct type.
         */
        private static Method getDescriptor;
        private static Method getMetaData;

        /**
         * Creates an empty struct of the given type only to reach its driver descriptor and read
         * attribute names and types. For a type with attributes ID and NAME, the list becomes
         * [(property for "ID", type, type name), (property for "NAME", type, type name)].
         */
        private IStructMapper<P> createMapper(TaskContext tc, final String structTypeName) throws Exception {
            Struct struct = tc.getConnection().createStruct(structTypeName, null);

            // the attribute metadata is read through the driver's struct descriptor via reflection
            if (getDescriptor == null) {
                // getDescriptor is not part of java.sql.Struct, so it is looked up on the driver's
                // concrete class.
                getDescriptor = struct.getClass().getMethod("getDescriptor");
            }
            Object descriptor = getDescriptor.invoke(struct);

            if (getMetaData == null) {
                getMetaData = descriptor.getClass().getMethod("getMetaData");
            }

            ResultSetMetaData metaData = (ResultSetMetaData) getMetaData.invoke(descriptor);

            List<Triplet<IEntityProperty<P, ?>, Integer, String>> list = new ArrayList<>();

            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String columnName = metaData.getColumnName(i);

                int columnType = metaData.getColumnType(i);
                String columnTypeName = metaData.getColumnTypeName(i);

                // getProperty searches propertiesMap, where column properties are keyed by column
                // name; a null result is still added so that positions stay aligned.
                IEntityProperty<P, ?> property = getProperty(columnName);
                list.add(Triplet.makeTriplet(property, columnType, columnTypeName));
            }

            return new StructConverter<>(structTypeName, this, list);
        }

        /**
         * Returns null for an empty type name. Otherwise it looks up the registry by type name and
         * entity class, and on a miss builds a mapper and registers it, so later calls reuse it.
         */
        @Override
        public IStructMapper<P> getStructMapper(TaskContext tc, final String structTypeName) {
            if (S.isNullOrEmpty(structTypeName)) {
                return null;
            }

            try {
                IStructMapper<P> mapper = (IStructMapper<P>) TypeConverter.getStructConverter(structTypeName, getEntityClass());

                if (mapper == null) {

                    mapper = createMapper(tc, structTypeName);
                    TypeConverter.registerStructConverter(structTypeName, getEntityClass(), mapper);
                }

                return mapper;
            } catch (Throwable th) {
                // Every failure, including reflection and driver errors from createMapper,
                // surfaces as an unchecked EntityMetaDataException.
                throw new EntityMetaDataException("[Inv-Common] - Error on getStructMapper", th);
            }
        }
}
