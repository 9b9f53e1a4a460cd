package ru.dorrara.db;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.persistence.Entity;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;

import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * <p>Description: DBUniqueResult is executor that run -expression from NamedQuery and returns the unique record 
 *                 and maps to it <class>valCLass</class></p>
 *
 * @param <T> - return type of execute -methods
 */

public class DBUniqueResult<T>{	
	private final Class              runClass;
	private final Class<T>          valClass;
	
	private final String sqlExpression;

	/**
	 * Both nulls mean runClass becomes this object's class and the query comes from its
	 * annotations.
	 */
	public DBUniqueResult(){
		this(null, null);
	}
	
	public DBUniqueResult(Class runClass){
		this(runClass, (String) null);
	}

	public DBUniqueResult(Class runClass, String namedQueryName){
		this(runClass, null, namedQueryName);
	}
	
	private String getSqlString(Class clazz, String namedQueryName, boolean doThrow){
    	// Without a name, only the single NamedNativeQuery annotation is consulted;
    	// NamedNativeQueries is ignored.
    	if(S.isNullOrEmpty(namedQueryName)){ //what named query will be used
        	NamedNativeQuery nnq = (NamedNativeQuery) clazz.getAnnotation(NamedNativeQuery.class);
        	if(nnq == null){
        		if(doThrow){
        			throw new IllegalArgumentException("[Inv-Common] - The class '"+ clazz.getName() + "' is not specified annotation 'NamedNativeQuery'");
        		}
        		return null;
        	}else
        		return nnq.query();
    	}else{
    		NamedNativeQueries nnqs = (NamedNativeQueries) clazz.getAnnotation(NamedNativeQueries.class);
    		if(nnqs != null){
    			NamedNativeQuery[] value = nnqs.value();
    			for(NamedNativeQuery q: value){
    				if(namedQueryName.equals(q.name()))
    					return q.query();
    			}
    		}

    		NamedNativeQuery nnq = (NamedNativeQuery) clazz.getAnnotation(NamedNativeQuery.class);
    		if(nnq != null){
    			if(namedQueryName.equals(nnq.name())){
    				return nnq.query();
    			}else{
            		if(doThrow){
            			throw new IllegalArgumentException("[Inv-Common] - Not found the annotation 'NamedNativeQuery' with name = '" + namedQueryName + "', class - "+ clazz.getName());
            		}
    			}
    		}else{
        		if(doThrow){
        			throw new IllegalStateException("[Inv-Common] - SQL expression not specified ");
        		}

    		}
    		// Reached only when doThrow is false and no matching query was found.
    		return null;
    	}		
	}
	
	/**
	 * 
	 * @param namedQueryName - name of the NamedNativeQuery to use; when empty, the single NamedNativeQuery of the class is used.<br>
	 * The query is looked up at first in the value class, then in the run class.
	 */
	public DBUniqueResult(Class rClass, Class<T> vClass, String namedQueryName){
		runClass      = U.nvl(rClass, getClass());
		if(vClass == null)
			if(runClass == getClass()){  //Only if Class was created on the base DBUniqueResult
				valClass = (Class)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			}else
				valClass = null;
		else
			valClass      = vClass;
		
		if(valClass == null)
			sqlExpression = getSqlString(runClass, namedQueryName, true);
		else{ //First value Class, second runClass
			String valSql = getSqlString(valClass, namedQueryName, false);
			sqlExpression = valSql != null ? valSql : getSqlString(runClass, namedQueryName, true);
		}
	}
	
	/**
	 * 
	 * @param connection   - <Connection>
	 * @param throwOnNoDataFound - <boolean> if true then on query return 0 results will be thrown <DbNoDataFoundException>
	 * @param mapper     - <IRowMapper&lt;T&gt;> if mapper is not null then resultRow will be mapped directly in this mapper, otherwise will be used <br>
	 *                     auto mapping - to one of mapperClass = {T extends Entity -> EntityMetaData(<valClass>).RSRowMapper, ExprHandler implements IRowMapper, Self implements IRowMapper}
	 * @param params       - <Object...> query bind parameters
	 * @return             - instance of T'class
	 */
	public T execute(Connection connection, boolean throwOnNoDataFound, IRowMapper<T> mapper, Object... params) {
		try(PreparedStatement ps = connection.prepareStatement(sqlExpression)){
			// JDBC parameter indexes start at 1, so params[0] binds to position 1.
			if(params != null && params.length > 0)
				for(int i = 0; i < params.length; i++){
					ps.setObject(i + 1, params[i]);
				}		
			
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					if(throwOnNoDataFound){
						JInvDbException.throwNoDataFound(sqlExpression, params == null ? null : Arrays.asList(params));
					}
					return null;
				} else {
					if(mapper == null){
						// Mapper choice order: run class as mapper, value class as mapper, this
						// object, then entity metadata; a new instance needs a public no-argument
						// constructor.
						if(IRowMapper.class.isAssignableFrom(runClass))
							mapper = (IRowMapper<T>) runClass.newInstance();
						else if(valClass != null && IRowMapper.class.isAssignableFrom(valClass))
							mapper = (IRowMapper<T>) valClass.newInstance();
						else
						if(this instanceof IRowMapper){
							mapper = (IRowMapper<T>) this;
						}else
						if(valClass != null && valClass.isAnnotationPresent(Entity.class)){
							mapper = EntityMetadataFactory.getEntityMetaData(valClass).createRSRowMapper(rs);
						}
					}
					if (mapper != null) {
						// Only the first row is read; further rows are ignored without error.
						return mapper.mapRow(rs, 0);				
					} else {
						int columnCount = rs.getMetaData().getColumnCount();
						if(valClass == null){
							// With no value class, one column returns the raw value and several
							// return an Object[] of all columns.
							if(columnCount == 1)
								return (T) rs.getObject(1);
							Object[] rv = new Object[columnCount];
							for (int i = 1; i <= columnCount; i++) {
								rv[i- 1] = rs.getObject(i);
							} 
							return (T) rv;
						}else{
							if(valClass.isArray()){
								if(valClass == Object[].class){
									Object[] rv = new Object[columnCount];
									for (int i = 1; i <= columnCount; i++) {
										rv[i- 1] = rs.getObject(i);
									} 
									return (T) rv;
								}else{
									Class itemClass = valClass.getComponentType();
									// Typed arrays convert each column to the component type, e.g.
									// Long[] gets every column converted to Long.
									T          rv  = (T) Array.newInstance(itemClass, columnCount);
									Object value = null;
									for (int i = 1; i <= columnCount; i++) {
										value = TypeConverter.convert(rs.getObject(i), itemClass);
										Array.set(rv, i - 1, value);
									}
									return rv;
								}
							}else{
								// A scalar value class takes only the first column.
								Object value = rs.getObject(1);
								if(valClass==Object.class)
									return (T) value;
								else
									return TypeConverter.convert(value, valClass);
							}
						}
					}
				}
			}
		}catch(Throwable th){
			// Library exceptions, including no-data-found, pass through unchanged; anything else
			// is wrapped with the SQL and parameters.
			if(th instanceof JInvDbException){
				throw  (JInvDbException) th;
			}else{
				throw new JInvDbException(th, sqlExpression, params == null ? null : Arrays.asList(params));
			}
		}
	}
	
	/**
	 * 
	 * @param tc            - <TaskContext> get connection from has TaskContext
	 * @param throwOnNoDataFound -
	 * @param mapper        - see execute(Connection...)
	 * @param params        - see execute(Connection...)
	 * @return              - see execute(Connection...)
	 */
	public T execute(TaskContext tc, boolean throwOnNoDataFound, IRowMapper<T> mapper, Object... params) {
		return execute(tc.getConnection(), throwOnNoDataFound, mapper, params);
	}
	
	/**
	 * 
	 * @param connection    - <Connection>
	 * @param throwOnNoDataFound - <boolean> if true then on query return 0 results will be thrown <DbNoDataFoundException>
	 * @param params        - query bind parameters
	 * @return              - instance of T'class
	 */
	public T execute(Connection connection, boolean throwOnNoDataFound, Object... params) {
		return execute(connection, throwOnNoDataFound, (IRowMapper<T>) null, params);
	}
	
	/**
	 * 
	 * @param tc            - <TaskContext> get connection from has TaskContext
	 * @param throwOnNoDataFound - <boolean> if true then on query return 0 results will be thrown <DbNoDataFoundException>
	 * @param params        - query bind parameters
	 * @return              - instance of T'class
	 */
	public T execute(TaskContext tc, boolean throwOnNoDataFound, Object... params) {
		return execute(tc.getConnection(), throwOnNoDataFound, (IRowMapper<T>) null, params);
	}
	
	public static void main(String[] args) {
		try {
			TypeConverter.convert("10", Long.class);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
