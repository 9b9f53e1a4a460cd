/*
 * Describes one JavaBeans property of a POJO for the mapping layer, reading its settings from
 * named attribute values stored in the PropertyDescriptor, such as id, transient, content,
 * column.*, required and order_by. The constructor copies these into fields once, and column
 * settings go into the inner EntityColumn, which exists only for non-transient properties that
 * have a column.name. Values are read and written by reflection through the descriptor's getter
 * and setter, and setter input is converted to the property type first. setProxyFor can later turn
 * the property into a transient, non-id alias of another, which changes getColumnInfo and the
 * getOrderBy fallback.
 */
package ru.dorrara.meta.impl;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static ru.dorrara.utils.U.nvl;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Objects;

import ru.dorrara.db.entity.ContentTypeEnum;
import ru.dorrara.db.entity.ProxyFor;
import ru.dorrara.db.entity.RegisterEnum;
import ru.dorrara.meta.EntityPropertyException;
import ru.dorrara.meta.IEntityColumn;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Метаданные свойства POJO объекта
 *
 * @param <P> - POJO класс владельца
 * @param <R> - Тип атрибута
 */
public class EntityProperty<P, R> implements IEntityProperty<P, R>{
	/**
	 * Holds a fixed snapshot of the column.* and sequence attributes; absent flags default to
	 * false, except nullable, which defaults to true.
	 */
	private class EntityColumn implements IEntityColumn{
		private final String name;

		private final String sequenceName;
		private final String table;
		private final String queryExpression;
		private final boolean insertable;
		private final boolean updateable;
		private final boolean returningOnInsert;
		private final boolean returningOnUpdate;
		private final boolean nullable;
		private final boolean sequenceValue;
		private final boolean unique;

		public EntityColumn(PropertyDescriptor pd){
			this.name = (String)pd.getValue("column.name");
			this.table = (String)pd.getValue("column.table");
			this.insertable = nvl((Boolean)pd.getValue("column.insertable"), FALSE);
			this.updateable = nvl((Boolean)pd.getValue("column.updatable"), FALSE);
			this.returningOnInsert = nvl((Boolean)pd.getValue("column.returning.insert"), FALSE);
			this.sequenceValue = nvl((Boolean)pd.getValue("column.returning.sequence_value"), FALSE);
			this.returningOnUpdate = nvl((Boolean)pd.getValue("column.returning.update"), FALSE);
			this.nullable = nvl((Boolean)pd.getValue("column.nullable"), TRUE);
			this.sequenceName = (String)pd.getValue("sequence.db_name");
			this.unique = nvl((Boolean)pd.getValue("column.unique"), FALSE);
			this.queryExpression = (String)pd.getValue("column.query_expr");
		}

		@Override
		public String getName(){
			return name;
		}

		@Override
		public boolean isInsertable(){
			return insertable;
		}

		@Override
		public boolean isUpdateable(){
			return updateable;
		}

		@Override
		public boolean isReturningOnInsert(){
			return returningOnInsert;
		}

		@Override
		public boolean isSequenceValue(){
			return sequenceValue;
		}

		@Override
		public boolean isReturningOnUpdate(){
			return returningOnUpdate;
		}

		@Override
		public IEntityProperty<P, R> getProperty(){
			return EntityProperty.this;
		}

		@Override
		public int getSQLType(){
			// The SQL type is computed on each call from the owning property's Java type via
			// Jt2St, not stored.
			return Jt2St.get(getProperty().getType());
		}

		@Override
		public boolean isNullable(){
			return nullable;
		}

		@Override
		public String getSequenceName(){
			return sequenceName;
		}

		@Override
		public String getTableName(){
			return table;
		}

		@Override
		public String getQueryExpr(){
			return queryExpression;
		}

		public boolean isUnique(){
			return unique;
		}
	}

	/**
	 * isId, entityColumn, isTransient and isRequired are non-final because setProxyFor may
	 * override them after construction.
	 */
	private boolean isId;

	private final String name;

	private final String orderBy;

	private final PropertyDescriptor pd;

	private final ContentTypeEnum contentType;

	private IEntityColumn entityColumn;

	private boolean isTransient;

	private boolean isRequired;

	private final int length;

	private IEntityProperty<P, ?> proxyFor;

	private final RegisterEnum caseSensitiveSearchMode;

	/**
	 * Holds the toString text, built on the first call and reused afterwards.
	 */
	private transient String cacheToString;

	public EntityProperty(String name, PropertyDescriptor pd){
		// Перв. определить id событие, которое перекрывает все другое
		isId = pd.getValue("id") != null;
		this.name = name;
		this.pd = pd;
		this.contentType = (ContentTypeEnum)pd.getValue("content");

		// Возможно это транзиентное свойство
		isTransient = pd.getValue("transient") != null;
		// Transient properties and get/set pairs without @Column have no column info, so
		// getColumnInfo returns null for them.
		if(isTransient || pd.getValue("column.name") == null)
			entityColumn = null;
		else
			entityColumn = new EntityColumn(pd);

		// Если есть информация о колонке таблицы,
		// NOT NULL колонка всегда обязательна, иначе решает признак required
		if(entityColumn != null)
			this.isRequired = entityColumn.isNullable() ? pd.getValue("required") != null : true;
		else
			this.isRequired = pd.getValue("required") != null;

		// A missing column.length gives -1, so -1 means no length was declared.
		if(pd.getValue("column.length") != null)
			this.length = (Integer)pd.getValue("column.length");
		else
			this.length = -1;

		this.orderBy = (String)pd.getValue("order_by");
		// An absent case-sensitivity attribute defaults to RegisterEnum.UNKNOWN_CASE.
		this.caseSensitiveSearchMode = nvl((RegisterEnum)pd.getValue("attribute.caseSensitiveSearchMode"), RegisterEnum.UNKNOWN_CASE);
	}

	@Override
	public boolean isId(){
		return isId;
	}

	@Override
	public String getName(){
		return name;
	}

	@Override
	public Class<P> getType(){
		return (Class<P>)pd.getPropertyType();
	}

	@Override
	public ContentTypeEnum getContent(){
		return contentType;
	}

	@Override
	public IEntityColumn getColumnInfo(){
		return entityColumn;
	}

	@Override
	public boolean isTransient(){
		return isTransient;
	}

	@Override
	public void invokeSetter(P pojo, Object param){
		try{
			// The read-only and null checks throw inside the try, so they too are reported through
			// throwOnInvokeSetter, which receives a null method name when there is no write
			// method.
			if(isReadOnly())
				throw new IllegalStateException("[Inv-Common] - Property '" + getName() + "' is read only.");

			Objects.requireNonNull(pojo, "[Inv-Common] - Parameter 'pojo' is null");

			// param is converted to the property's type first, so the setter receives a value of
			// that type rather than the raw argument.
			Object value = TypeConverter.convert(param, getType());
			pd.getWriteMethod().invoke(pojo, value);
		}
		catch(Throwable th){
			EntityPropertyException.throwOnInvokeSetter(getName(), getType(), pd.getWriteMethod() == null ? null : pd.getWriteMethod().getName(), param, th);
		}
	}

	@Override
	public R invokeGetter(P pojo){
		try{
			Objects.requireNonNull(pojo, "[Inv-Common] - Parameter 'pojo' is null");
			return (R)pd.getReadMethod().invoke(pojo);
		}
		catch(Throwable th){
			// return null is reached only if the helper returns without throwing.
			EntityPropertyException.throwOnInvokeGetter(getName(), pd.getReadMethod().getName(), th);
			return null;
		}
	}

	@Override
	public boolean isRequired(){
		return isRequired;
	}

	@Override
	public int getLength(){
		return length;
	}

	@Override
	public IEntityProperty<P, ?> getProxyFor(){
		return proxyFor;
	}

	public void setProxyFor(IEntityProperty<P, ?> proxyFor){
		setProxyFor(proxyFor, null);
	}

	public void setProxyFor(IEntityProperty<P, ?> proxyFor, ProxyFor annotation){
		// A property cannot proxy itself. A non-null proxy makes this property transient,
		// column-less and not an id, and its required flag comes from the annotation's nullable
		// when one is given, otherwise keeping the constructor's value. Passing null only clears
		// proxyFor and leaves those flags unchanged.
		if(this == proxyFor)
			throw new IllegalArgumentException("[Inv-Common] - ProxyFor refers to itself.");

		this.proxyFor = proxyFor;
		if(proxyFor != null){
			isTransient = true;
			entityColumn = null;

			isId = false;

			if(annotation != null)
				isRequired = !annotation.nullable();
		}
	}

	@Override
	public String getOrderBy(){
		String retOrderBy = orderBy;

		// The order is: an explicit order_by, else the column name, else the proxied property's
		// getOrderBy (which may recurse further), else null. For example, a proxy without order_by
		// for a property mapped to column NAME returns NAME.
		if(retOrderBy == null){
			IEntityColumn columnInfo = getColumnInfo();
			if(columnInfo == null){
				IEntityProperty<P, ?> pf = getProxyFor();
				if(pf != null)
					retOrderBy = pf.getOrderBy();
			}
			else
				retOrderBy = columnInfo.getName();
		}

		return retOrderBy;
	}


	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass){
		// Annotations come from the getter, or from the setter when the property is write-only.
		Method m = pd.getReadMethod();
		if(m == null)
			m = pd.getWriteMethod();

		return m.getAnnotation(annotationClass);
	}


	@Override
	public boolean isReadOnly(){
		// A property counts as read-only exactly when its descriptor has no write method.
		return pd.getWriteMethod() == null;
	}

	@Override
	public RegisterEnum getCaseSensitiveSearchMode(){
		return caseSensitiveSearchMode;
	}

	@Override
	public String toString(){
		// The text is built once, so a later setProxyFor that clears the column does not change an
		// already cached string.
		if(cacheToString == null)
			cacheToString = MessageFormat.format("EntityProperty: name={0}, type={1}, column={2}", getName(), getType().getSimpleName(), getColumnInfo() == null ? "<NULL>" : getColumnInfo().getName());
		return cacheToString;
	}
}
