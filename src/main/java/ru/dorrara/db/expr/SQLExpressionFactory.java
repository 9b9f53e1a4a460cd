package ru.dorrara.db.expr;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;

import jersey.repackaged.com.google.common.cache.Cache;
import jersey.repackaged.com.google.common.cache.CacheBuilder;

import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.IDataCall;
import ru.dorrara.datacall.SQLCallBuilder;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.db.expr.impl.ExpressionMetadata;
import ru.dorrara.db.expr.impl.SPAnnotClassLoader;
import ru.dorrara.db.expr.impl.SQLExprXMLLoader;
import ru.dorrara.db.work.DBParametersWork;
import ru.dorrara.tc.TCStorage;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Holder;
import ru.dorrara.utils.MemoryURL;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Фабрика для получения экземпляров класса {@link ExpressionMetadata}<br>
 * Существует 2 формы получения скрипта для выполнения:<br>
 * 1) указав ссылку на XML файл с блоками скриптов <br>
 * 2) указав класс-аннотацию, те аннотация, определенная на классе, в которой указана процедура <br>
 * Допускается 2 типа передачи параметров: <br>
 * 1) по имени <br>
 * 2) по позиции <br>
 * 
 */
public class SQLExpressionFactory {

    private static final SQLExpressionFactory instance = new SQLExpressionFactory();
    
    public static SQLExpressionFactory INSTANCE () {
        return instance;
    }
            
    /**
     * Кеш хранит для url - Map  ( name_script -  ExpressionMetadata)<br>
     * в таком виде данные удобнее не только для поиска отдельных скриптов, но и для хранения скриптов,<br>
     * одному url соответствует массив скриптов
     */
    Cache < String, Map < String, ExpressionMetadata>> metadataCache ;
    
    /**
     * Блокировка нужна для однопоточности доступа в блоке парсинг XML файла для генерации Map ExpressionMetadata
     */
    final Lock parseLock = new ReentrantLock (false);
    
    private static final String PLSQL_NAME = "plsql_expr";
    
    /**
     * Кеш метаданных с истечением через 30 минут после последнего обращения
     */
    private SQLExpressionFactory () {
    	this.metadataCache = CacheBuilder.newBuilder().expireAfterAccess(30, TimeUnit.MINUTES).build ();
    }    
    
    /**
     * Загрузка из URL метаданных описания блоков скриптов<br>
     * Если адрес уже разобран, то он уже находится в кеше, результатом выполнение метода будет набор оболочек ExpressionMetadata из кеша
     * @param location - ссылка на XML файл с блоками скриптов 
     * @param name - имя блока скриптов для выполнения
     * @return
     * @throws SQLExpressionException 
     */
    private ExpressionMetadata get(final URL location, String name) throws SQLExpressionException {
        Objects.requireNonNull(location, "location PL/SQL XML file is null");
        Objects.requireNonNull(name, "name PL/SQL block in XML file is null");
        
        try {
            String ID = location.toString(); 
        
            // Cache key is the URL text, so two URLs that point to the same file but differ as
            // strings are parsed and cached separately.
            Map < String, ExpressionMetadata> em = metadataCache.getIfPresent(ID);
        
            if (em == null) {
                // One lock covers parsing for every location and every class, so parses of
                // different files run one after another.
                parseLock.lock();
            
                try {
                    //try-2: вдруг кто-то уже спарсил
                    em = metadataCache.getIfPresent(ID);
                
                    if(em == null) {
                        em = new HashMap<>();
                    
                        //Новый парсинг  
                        SQLExprXMLLoader l = new SQLExprXMLLoader(location);
                    
                        for (ExpressionMetadata m : l.parse()) {
                            // Expressions with a duplicate ID overwrite each other; the last one
                            // in parse order wins.
                            em.put(m.getID(), m);
                        }
                                                
                        // The map is put into the cache only once it is fully filled, so readers
                        // outside the lock never see a half-built map.
                        metadataCache.put(ID, em);
                    }
                }
                finally {
                    parseLock.unlock();
                }
            }
        
            // A name missing from a cached file fails every time until the entry expires 30
            // minutes after its last access, even if the file is changed.
            ExpressionMetadata m = em.get(name);
            if(m == null) {
                throw new IllegalArgumentException("[Inv-Common] - Expression '" + name + "' not found in XML");
            }
            
            return m;
        }
        catch (Throwable th) {
            // Every failure, including the null checks inside the try, reaches the caller wrapped
            // as SQLExpressionException.
            throw new SQLExpressionException("[Inv-Common] - Error while retrieving PL/SQL expression '" + name + "'", th);
        }
    }
    
    /**
     * Подготовка к выполнению блока скриптов с указанным именем и находящегося в XML файле по указанной ссылке

     * @param location - ссылка на XML файл с блоками скриптов 
     * @param name - имя блока скриптов для выполнения
     * @param c - соединение с БД для выполнения блока скриптов
     * @return в случае удачи возвращает экземпляр класса, реализующего интерфейс {@link DBParametersWork}
     * для последующего вызова метода execute для выполнения блока скриптов
     * @throws SQLExpressionException - исключительная ситуация
     */
    public DBParametersWork prepareForExecute(
            final URL location, 
            final String name, 
            final Connection c) throws SQLExpressionException {
        
        // TaskContext is resolved once, outside the try, so a connection with no registered
        // context fails with a plain RuntimeException rather than an SQLExpressionException.
        final TaskContext tc = TCStorage.INSTANCE().getByConnection(c);
        if(tc == null) throw new RuntimeException("[Inv-Common] - TaskContext is null");
        
        try {
            
            // The returned work object is bound to the TaskContext found here; the Connection
            // later passed to execute is never used to run the call.
            return new DBParametersWork(){
                private final Map<String, Object> mapNamed = new HashMap<>();
                // TreeMap keeps indexed values ordered by position, so any iteration over them
                // goes from the lowest index upward.
                private final Map<Integer, Object> mapIndexed = new TreeMap<>();
                
                // The field initializer passes this anonymous object as the parameter callback, so
                // the data call reads inputs from mapNamed and mapIndexed at execution time, not
                // at build time.
                final IDataCall dataCall = 
                        SQLCallBuilder.NEW(tc)
                        .name(name)
                        .url(location)
                        .callBackParameters(this).build();
                
                {
                    // Output values written back by the call land in the same maps that hold the
                    // inputs, so after execute an output overwrites the input stored under the
                    // same key.
                    dataCall.valueListener((key, value) -> {
                        // Keys that are not strings are cast to Integer; any other key type makes
                        // the listener throw ClassCastException.
                        if (S.isString(key)) 
                            mapNamed.put (key.toString(), value);
                        else 
                            mapIndexed.put((Integer)key, value);
                    });
                }                

                @Override
                public Object getParameter(String parameterName) {
                    return mapNamed.get(parameterName);
                }
                
                @Override
                public Object getParameter(int parameterIndex) {
                    return mapIndexed.get(parameterIndex);
                }

                @Override
                public void setParameter(String parameterName, Object value) {
                    mapNamed.put(parameterName, value);
                }
                
                @Override
                public void setParameter(int parameterIndex, Object value) {
                    mapIndexed.put(parameterIndex, value);
                }

                @Override
                public void execute(Connection connection) throws SQLException {
                    try {
                        dataCall.execute();
                    }
                    catch (CallException e) {
                        throw new SQLException("[Inv-Common] - Error on execute DataCall", e);
                    }
                }

                @Override
                public void getParametersMap(Map<String, Object> valueMap, boolean onlyDef) {
                    // A null valueMap or an empty mapNamed leaves the caller's map untouched.
                    if (mapNamed.isEmpty() == false && valueMap != null) {
                        // With onlyDef set, only keys the caller already holds are updated; for
                        // example, for valueMap {a} and mapNamed {a, b}, only a is copied.
                        if (onlyDef)
                            mapNamed.forEach((key, value) -> {
                                if (valueMap.containsKey(key))
                                    valueMap.put(key, value);
                            });
                        else
                            valueMap.putAll(mapNamed);
                    }
                }
            };
        }
        catch (Throwable th) {
            throw new SQLExpressionException(
                    "[Inv-Common] - Error executing a PL/SQL expression '" + S.nvl(name) + "'", 
                    "location: " + (location == null ? "<null>" : location.toString()), 
                    null, th);
        }
    }


    /**
     * Выполнение в указанном соединении скрипта с указанным именем, находящегося в XML файле по соответствующей ссылке
     * @param location - ссылка на XML файл с блоками скриптов 
     * @param name - имя блока скриптов для выполнения
     * @param c - соединение с БД для выполнения блока скриптов
     * @throws SQLExpressionException - исключительная ситуация
     */
    public void execute (URL location, String name, Connection c) throws SQLExpressionException {
        execute (location, name, c, (Map)null, (List)null);            
    }

    /**
     * Выполнение в указанном соединении скрипта с указанным именем, находящегося в XML файле по соответствующей ссылке, с параметрами, определенными по имени
     * @param location  - ссылка на XML файл с блоками скриптов 
     * @param name - имя блока скриптов для выполнения
     * @param c - соединение с БД для выполнения блока скриптов
     * @param parameters - параметры по имени
     * @throws SQLExpressionException - исключительная ситуация
     */
    public void execute(
            final URL location, 
            final String name, 
            final Connection c,
            final Map<String, Object> parameters) 
            throws SQLExpressionException {
        execute(location, name, c, parameters, (List)null);  
    }

    /**
     * Выполнение в указанном соединении скрипта с указанным именем из указанного XML файла, с параметрами, определенными по позиции в массиве
     * @param location  - ссылка на XML файл с блоками скриптов
     * @param name - имя блока скриптов для выполнения
     * @param c - соединение с БД для выполнения блока скриптов
     * @param parameters - параметры по позиции в массиве
     * @throws SQLExpressionException - исключительная ситуация
     */
    public void execute(
            final URL location, 
            final String name, 
            final Connection c,
            final Object[] parameters) 
            throws SQLExpressionException {
        
        // A null array throws NullPointerException here, before the inner try, so it is not
        // wrapped in SQLExpressionException.
        execute(location, name, c, (Map) null, java.util.Arrays.asList(parameters));  
    }    

    /**
     * Выполнение в указанном соединении скрипта с указанным именем из указанного XML файла, с параметрами, определенными по позиции в списке
     * @param location  - ссылка на XML файл с блоками скриптов 
     * @param name - имя блока скриптов для выполнения
     * @param c - соединение с БД для выполнения блока скриптов
     * @param parameters - параметры по позиции в списке
     * @throws SQLExpressionException - исключительная ситуация
     */
    public void execute(
            final URL location, 
            final String name, 
            final Connection c,
            final List<Object> parameters) 
            throws SQLExpressionException {
        
         execute(location, name, c, (Map) null, parameters);  
    }    
    
    /**
     * Выполнение в указанном соединении скрипта с указанным именем из указанного XML файла
     * @param location  - ссылка на XML файл с блоками скриптов 
     * @param name - имя блока скриптов для выполнения
     * @param c - соединение с БД для выполнения блока скриптов
     * @param mapParameters - параметры по имени (могут быть пустыми)
     * @param listParameters - параметры по позиции (могут быть пустыми)
     * @throws SQLExpressionException - исключительная ситуация
     */
    public void execute(
            final URL location, 
            final String name, 
            final Connection c,
            final Map<String, Object> mapParameters,
            final List<Object> listParameters) 
            throws SQLExpressionException {
        try {
            TaskContext tc = TCStorage.INSTANCE().getByConnection(c);
            if(tc == null) throw new RuntimeException("[Inv-Common] - TaskContext is null");
            
            // Output values are written back into the same collections; a missing one gets a new
            // map or list, which the caller does not see.
            final Map<String, Object> map = U.nvl(mapParameters, new HashMap<String, Object>());
            final List<Object> list = U.nvl(listParameters, new ArrayList<Object>());
            
            SQLCallBuilder.NEW(tc)
            .name(name)
            .url(location)
            .callBackParameters(new IParameters() {
                @Override
                public Object getParameter(String parameterName) {
                    return map.get(parameterName);
                }
                public Object getParameter(int parameterIndex){
                    return list.get(parameterIndex);
                }
            }).build()
            .valueListener((key, value) -> {
                // Output values are written into the caller's map and list, so they must be
                // mutable.
                if (S.isString(key))
                    map.put(key.toString(), value);
                else
                    list.set((Integer) key, value);
            }).execute();            
        }
        catch (Throwable th) {
            throw new SQLExpressionException(
                    "[Inv-Common] - Error executing a PL/SQL expression '" + S.nvl(name) + "'", 
                    "location: " + (location == null ? "<null>" : location.toString()), 
                    null, th);
        }    	    	              
    } 
    
    private void executeParametersWork( 
            ExpressionMetadata em, 
            Connection c,            
            Map<String, Object> mapParameters,
            List<Object> listParameters) throws Exception {
        
        // try-with-resources closes the work object even when execute fails, so it must be closed
        // once per call.
        try (DBParametersWork work = em.prepareForExecute(c)) {            
            if(mapParameters != null) mapParameters.forEach(work::setParameter);
            
            if(listParameters != null)            
                for (int i = 0; i < listParameters.size(); i++)
                    work.setParameter(i, listParameters.get(i));
            
            work.execute(c);

            // Outputs are read back only after execute, into the same collections that supplied
            // the inputs.
            if(mapParameters != null)
                work.getParametersMap(mapParameters, false);
            
            if (listParameters != null)
                work.getParametersList(listParameters);
        }        
    }
    
    /**
     * Поиск, генерация, выполнение в указанном соединении процедуры определенной с помощью аннотации на классе<br>
     * Процедура может быть определена как по аннотации {@link NamedStoredProcedureQuery}, так и по аннотации {@link NamedStoredProcedureQueries}<br>
     * Параметры передаются по имени 
     * @param annotSPClass
     * @param procedureName
     * @param c
     * @param mapParameters
     * @throws SQLExpressionException
     */
    public void execute (
            Class annotSPClass, 
            String procedureName, 
            Connection c,
            Map<String, Object> mapParameters)
            throws SQLExpressionException {        
        
        execute(annotSPClass, procedureName, c, mapParameters, (List) null);
    }
    
    /**
     * Поиск, генерация, выполнение в указанном соединении процедуры определенной с помощью аннотации на классе<br>
     * Процедура может быть определена как по аннотации {@link NamedStoredProcedureQuery}, так и по аннотации {@link NamedStoredProcedureQueries}<br>
     * Параметры передаются по позиции 
     * @param annotSPClass - класс, в котором определена аннотация {@link NamedStoredProcedureQuery} или {@link NamedStoredProcedureQueries}
     * @param procedureName - имя процедуры, должно совпадать с тем, которое указано в аннотации
     * @param c - соединение с БД, в котором выполняется генерация и выполнение процедуры
     * @param listParameters - параметры, передаваемые по позиции
     * @throws SQLExpressionException
     */
    public void execute (
            Class annotSPClass, 
            String procedureName, 
            Connection c,
            List<Object> listParameters ) 
            throws SQLExpressionException {

        execute(annotSPClass, procedureName, c, null, listParameters);
    }
    
    
    /**
     * Поиск, генерация, выполнение в указанном соединении процедуры определенной с помощью аннотации на классе<br>
     * Процедура может быть определена как по аннотации {@link NamedStoredProcedureQuery}, так и по аннотации {@link NamedStoredProcedureQueries}<br>
     * Параметры передаются по позиции 
     * @param annotSPClass - класс, в котором определена аннотация {@link NamedStoredProcedureQuery} или {@link NamedStoredProcedureQueries}
     * @param procedureName - имя процедуры, должно совпадать с тем, которое указано в аннотации
     * @param c - соединение с БД, в котором выполняется генерация и выполнение процедуры
     * @param parameters - параметры, передаваемые по позиции
     * @throws SQLExpressionException
     */
    public void execute (
            Class annotSPClass, 
            String procedureName, 
            Connection c,
            Object[] parameters ) 
            throws SQLExpressionException {    
        
        try {
            TaskContext tc = TCStorage.INSTANCE().getByConnection(c);
            if(tc == null) throw new RuntimeException("[Inv-Common] - TaskContext is null");
            
            // A null or empty array becomes a null list; the callbacks below then throw
            // NullPointerException for any parameter access, and that is reported as a stored
            // procedure error.
            List<Object> list = parameters == null || parameters.length == 0 ? null : java.util.Arrays.asList(parameters);
            // Treating a null name as empty lets the equals checks below run; only an annotation
            // with an empty procedureName can then match.
            if(procedureName == null) procedureName = "";

            //Кеш для определения номера позиции по имени параметра
            Map<String, Integer> map = new HashMap<>();
            
            //Разбор аннотации
            NamedStoredProcedureQuery nspq = (NamedStoredProcedureQuery) annotSPClass.getAnnotation(NamedStoredProcedureQuery.class);         
            // A single annotation whose name differs is dropped so that the plural annotation is
            // searched next; queries are matched by name(), as SQLCallBuilder looks them up.
            if(nspq != null && procedureName.equals(nspq.name()) == false) nspq = null;
            
            if(nspq == null) {
                NamedStoredProcedureQueries nspqs = (NamedStoredProcedureQueries) annotSPClass.getAnnotation(NamedStoredProcedureQueries.class);
                
                if(nspqs != null) 
                    for (javax.persistence.NamedStoredProcedureQuery n : nspqs.value())
                        if(procedureName.equals(n.name())) {
                            nspq = n;
                            break;
                        }
            }
                        
            if(nspq == null) throw new RuntimeException("[Inv-Common] - No StoredProc " + procedureName + " data in annotations " + annotSPClass.getName());                        

            //Параметры в кеш
            javax.persistence.StoredProcedureParameter [] spParams = nspq.parameters();
            
            if (spParams != null && spParams.length > 0) {                
                // When result classes are declared, position 0 is taken by the return value, so
                // named parameters start at 1. For example, parameters a and b map to a=1, b=2,
                // return#=0.
                int i = (nspq.resultClasses() != null && nspq.resultClasses().length > 0) ? 1 : 0;
                
                if (i == 1)                    
                    map.put("return#", 0);
                    
                for (javax.persistence.StoredProcedureParameter p : spParams)
                    if (S.isNotNullOrEmpty(p.name()))
                        map.put(p.name(), i++);
            }

            //Выполнение
            Holder<Boolean> isExecuted = new Holder<>(false);

            SQLCallBuilder
            .NEW(tc)
            .name(procedureName)
            .runClass(annotSPClass)            
            .callBackParameters(new IParameters() {
                
                @Override
                public Object getParameter(String parameterName) {
                    //источник без имен, пополняется только значениями по позиции
                    
                    Integer i = map.get(parameterName);
                    // Positions outside the supplied list read as null instead of throwing.
                    return i != null && list.size() > i ? list.get(i): null;
                }
                
                @Override
                public Object getParameter(int parameterIndex){
                    return list.size() <= parameterIndex ? null : list.get(parameterIndex);
                }
            }).build()
            .valueListener((key, value) -> {
                if (S.isString(key)) {
                    Integer i = map.get(key);
                    // A named output is dropped when it has no known position or its slot is past
                    // the end of the list.
                    if(i != null && i < list.size()) list.set(i, value);                    
                }
                else {
                    // An indexed output at or past the list size throws from List.set.
                    list.set((Integer) key, value);
                }
            })
            .execute();
        }
        catch (Throwable th) {
            throw new SQLExpressionException(
                    "[Inv-Common] - Error executing stored procedure '" + S.nvl(procedureName) + "'", 
                    "annot class: " + (annotSPClass == null ? "<null>" : annotSPClass.getName()), 
                    null, th);
        }    
    }    
 
    /**
     * Поиск, генерация, выполнение в указанном соединении процедуры определенной с помощью аннотации на классе<br>
     * Процедура может быть определена как по аннотации {@link NamedStoredProcedureQuery}, так и по аннотации {@link NamedStoredProcedureQueries}<br>
     * Параметры передаются по имени 
     * @param annotSPClass - класс, в котором определена аннотация {@link NamedStoredProcedureQuery} или {@link NamedStoredProcedureQueries}
     * @param procedureName - имя процедуры, должно совпадать с тем, которое указано в аннотации
     * @param c - соединение с БД, в котором выполняется генерация и выполнение процедуры
     * @param mapParameters - параметры, передаваемые по имени
     * @param listParameters - параметры, передаваемые по позиции
     * @throws SQLExpressionException
     */
    private void execute(
            Class annotSPClass, 
            String procedureName, 
            Connection c,
            Map<String, Object> mapParameters, 
            List<Object> listParameters)
            throws SQLExpressionException {
        
        try {        
            TaskContext tc = TCStorage.INSTANCE().getByConnection(c);
            if(tc == null) throw new RuntimeException("[Inv-Common] - TaskContext is null");
            
            // The defaults are mutable, so write-back into them succeeds and is then discarded.
            final Map<String, Object> map = U.nvl(mapParameters, new HashMap<String, Object>());
            final List<Object> list = U.nvl(listParameters, new ArrayList<Object>());
            
            SQLCallBuilder.NEW(tc)
            .name(procedureName)
             .runClass(annotSPClass)        
            .callBackParameters(new IParameters() {
                @Override
                public Object getParameter(String parameterName) {
                    return map.get(parameterName);
                }
                public Object getParameter(int parameterIndex){
                    // Unlike the array overload, reading an index past the end of the list throws
                    // here.
                    return list.get(parameterIndex);
                }
            }).build()
            .valueListener((key, value) -> {
                if (S.isString(key)) 
                    map.put (key.toString(), value);
                else
                    list.set((Integer)key, value);
            }).execute();
        }
        catch (Throwable th) {
            throw new SQLExpressionException(
                    "[Inv-Common] - Error executing stored procedure '" + S.nvl(procedureName) + "'", 
                    "annot class: " + (annotSPClass == null ? "<null>" : annotSPClass.getName()), 
                    null, th);
        }
    }        
    
    /**
     * Загрузка из аннотации метаданных описания PL/SQL процедуры<br>
     * Если процедура уже разобрана, то информация о ней уже находится в кеше, результатом выполнение метода будет оболочка ExpressionMetadata из кеша
     * @param annotSpClass  - класс, на котором описана аннотация с процедурой
     * @param procedureName - наименование процедуры
     * @return
     * @throws SQLExpressionException 
     */
    private ExpressionMetadata get(final Class annotSpClass, String procedureName) throws SQLExpressionException {
        Objects.requireNonNull(annotSpClass, "annotSpClass is null");
        Objects.requireNonNull(procedureName, "procedureName is null");
        
        try {
            // The key is the class name, in the same cache as URL text, so a URL whose text equals
            // a class name would share its entry.
            String ID = annotSpClass.getName();
        
            Map < String, ExpressionMetadata> em = metadataCache.getIfPresent(ID);
        
            if (em == null) {
                parseLock.lock();
            
                try {
                    //try-2: вдруг кто-то уже спарсил
                    em = metadataCache.getIfPresent(ID);
                
                    if(em == null) {
                        em = new HashMap();
                    
                        //Новый парсинг  
                        SPAnnotClassLoader l = new SPAnnotClassLoader(annotSpClass);
                    
                        for (ExpressionMetadata m : l.parse()) {
                            em.put(m.getID(), m);
                        }
                                                
                        metadataCache.put(ID, em);
                    }
                }
                finally {
                    parseLock.unlock();
                }
            }
        
            ExpressionMetadata m = em.get(procedureName);
            if(m == null) {
                throw new IllegalArgumentException("[Inv-Common] - Procedure '" + procedureName + "' not found in " + annotSpClass.getName());
            }
            
            return m;
        }
        catch (Throwable th) {
            throw new SQLExpressionException("[Inv-Common] - Error while retrieving stored procedure '" + procedureName + "'", th);
        }
    }

    
    /**
     *
     * @param clazz - класс, в котором требуется выполнить получение скрипта,<br>
     * по имени класса допускается сформировать строку в следующем формате:<br>
     * &lt;полный путь класса, но для разделителя точка &lt;.&gt; писать слеш &lt;/&gt;&gt;/plsql/&lt;простое имя класса&gt;.xml<br>
     * Пример<br>
     * Класс: com.abc.MyClass<br>
     * строка ресурс: com/abc/plsql/MyClass.xml
     * @return url 
     */
    public static URL getDefaultSQLExpressionUrl (Class clazz) {
        Objects.requireNonNull(clazz, "clazz is null");
        // The class must belong to a named package; the resource is looked up through the class's
        // own loader. For example, com.abc.MyClass gives com/abc/plsql/MyClass.xml.
        String s = String.format("%s/plsql/%s.xml", clazz.getPackage().getName().replace(".", "/"), clazz.getSimpleName());

        URL url = clazz.getClassLoader().getResource(s);
        
        if (url == null) {
            throw new IllegalArgumentException("Can't find url resource '" + s + "'");
        }
        
        return url;
    }
    
    /**
     * Выполнение текста PL/SQL блока без кеширования
     * @param exprText - текст PL/SQL блока
     * @param connection
     * @param parameters
     * @throws SQLExpressionException 
     */
    public static void execute(String exprText, Connection connection, IParameters parameters) throws SQLExpressionException {
        execute(null, exprText, connection, parameters);
    }
    
    /**
     * текст оборачивается в <br>
     * &lt;script&gt;&lt;![CDATA[<br>
     * код<br>
     * ]]&gt;&lt;/script&gt;
     * 
     * @param exprId - идентификатор блока для временной записи в MemoryURL
     * @param exprText
     * @param connection
     * @param parameters
     * @throws SQLExpressionException 
     */
    public static void execute(String exprId, String exprText, Connection connection, IParameters parameters) throws SQLExpressionException {
        try {
            URL url = null;

            String urlPath;
        
            if (S.isNullOrEmpty(exprId)) {
                //если ИД блока не задан, формируем для MemoryURL уникальное имя
                urlPath = "plsql: no_cache :" + UUID.randomUUID().toString();
            }
            else {
                //если ИД блока задан, пытаемся найти в кеше временный блок с таким именем

                urlPath= "plsql: " + exprId;
                // With an ID, a block stored earlier under that ID is reused and the new exprText
                // is ignored.
                url = MemoryURL.getUrl(urlPath);
            }

            if (url == null) {
                //Если не нашли (или блок не задан), то создаем сами

                // Преобразование разбираемого текста в XML
                StringBuilder sb = new StringBuilder(exprText.length() + 150);

                sb.append("<sql_expr_list>\n");
                        
                sb.append("<expression name=").append('"').append(PLSQL_NAME).append('"')
                        .append(" lang = \"PL/SQL\">\n");

                sb.append("<script><![CDATA[\n");

                sb.append(exprText);

                sb.append("]]>\n</script>").append("</expression></sql_expr_list>");

                //Записываем в MemoryURL временно
                url = MemoryURL.create(urlPath, sb.toString());
            }

            // The context is not checked here; a connection with no context reaches the builder as
            // null.
            SQLCallBuilder.NEW(TCStorage.INSTANCE().getByConnection(connection))
            .callBackParameters(parameters)
            .url(url)
            .name(PLSQL_NAME)
            .runByDbmsSql(true)
            .build().execute();        
        }
        catch (Throwable th) {
            throw new SQLExpressionException ("[Inv-Common] - Error on execute text PL/SQL expression", th);
        }
    }
    
    static final String SAMPLE_PLSQL = "/**/\n"+
        "DECLARE\n"+
        "    cMessage  VARCHAR2 (2000):=null;\n"+
        "    vPurp     VARCHAR2 (1024):=''; \n"+
        "BEGIN\n"+
        "\n"+
        "    DBMS_OUTPUT.put_line('Имя     '|| NVL(:BLK_TRN_ATTR.CNAME,'Пусто'));\n"+
        "    DBMS_OUTPUT.put_line('Имя     '|| NVL(:BLK_TRN_ATTR.CVALUE,'Пусто'));\n"+
        "    DBMS_OUTPUT.put_line('Назн    '|| NVL(:EDIT.cTrnPurp,'Пусто'));\n"+
        "\n"+
        "    IF :BLK_TRN_ATTR.CNAME='Цель перевода' AND :PARAMETER.Stage IN ('I') THEN\n"+
        "      vPurp:=NVL(:EDIT.cTrnPurp,'Пусто');\n"+
        "      :EDIT.cTrnPurp:=vPurp||' ('||NVL(:BLK_TRN_ATTR.CNAME,'Stop')||': '||NVL(:BLK_TRN_ATTR.CVALUE,'Stop')||')';\n"+
        "--      cMessage := cMessage || CHR (10) ||'Добавить в назначение платежа \"'||NVL(:BLK_TRN_ATTR.CNAME,'')||': '||NVL(:BLK_TRN_ATTR.CVALUE,'')||'\"?';\n"+
        "    END IF;\n"+
        "--    IF cMessage IS NOT NULL THEN\n"+
        "--       cMessage := 'YES_NO_CANCEL' || SUBSTR (cMessage, 2);\n"+
        "--    END IF;\n"+
        "    DBMS_OUTPUT.put_line('Назн 2  '|| NVL(:EDIT.cTrnPurp,'Пусто'));\n"+
        "--    :o1 := cMessage;\n"+
        "   :o1 := 'UPDATE_ITEM';\n"+
        "\n"+
        "END;";
    
    public static void main(String[] args) {
        try {
            SQLExpressionFactory.execute(SAMPLE_PLSQL, null, new ParametersByName() {
                @Override
                public Object getParameter(String parameterName) {
                    return "#";
                }
            });
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
