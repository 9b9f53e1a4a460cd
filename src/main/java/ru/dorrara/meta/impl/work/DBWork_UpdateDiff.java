/*
 * Updates only the changed columns of one entity: the constructor turns a diff map of property
 * name to value pair into an UPDATE of updatable columns matched by the entity's ID properties,
 * binds every input value at once and records where each returned column will land. execute runs
 * the statement and copies the returned values into the same pojo through its setters. When the
 * diff is null, empty or names no updatable column, work stays null and execute and close do
 * nothing.
 */
package ru.dorrara.meta.impl.work;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.ParameterMode;

import ru.dorrara.datacall.CallBuilder;
import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.CallWork;
import ru.dorrara.db.work.DBConParametersWork;
import ru.dorrara.meta.DMLWorkException;
import ru.dorrara.meta.IEntityColumn;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Pair;

public class DBWork_UpdateDiff<P> implements DBConParametersWork {
	private final CallWork                              work;
	/**
	 * Each returning property paired with the OUT parameter index assigned in the constructor and
	 * read back in execute.
	 */
	private final List<Pair<IEntityProperty<P,?>
							, Integer>>                  propertyRetList  = new ArrayList<>();
	private final P                                     pojoInstance;

	public DBWork_UpdateDiff(IEntityMetaData entityMetaData, P pojoInstance, Map<String, Pair<Object, Object>> diff, TaskContext tc) throws CallException {
		if (diff == null || diff.isEmpty()) {
			System.out.println("diffMap is empty");
			work = null;
			this.pojoInstance = null;
			return;
		}

		this.pojoInstance = pojoInstance;
		List<Object> propertyValues = new ArrayList<>();
		List<IEntityProperty<P, ?>>
				        propertySetList = new ArrayList<>();

		StringBuilder sb = new StringBuilder();

		sb.append("UPDATE ").append(entityMetaData.getTableName()).append(" SET \n");

		int nCount  = 0;

		for (Map.Entry<String, Pair<Object, Object>> e : diff.entrySet()) {
			// Diff keys that name no property are skipped.
			IEntityProperty     property     =  entityMetaData.getProperty(e.getKey());

			if(property == null)
				continue;

			IEntityColumn       columnInfo   =  property.getColumnInfo();

			Object              value  = e.getValue().second;
			boolean            useProxy = false;

			// A property without column info is checked for the property it proxies; the bound
			// value is then read from the pojo through that proxied getter instead of taken from
			// the pair's second value.
			if (columnInfo == null) {
				// this may be a getter proxy
				property     =  property.getProxyFor();

				if(property != null) {
					columnInfo   =  property.getColumnInfo();
					useProxy     = true;
				}
			}

			if (columnInfo != null && columnInfo.isUpdateable()) {
				sb.append(columnInfo.getName()).append(" = ?,");

				if(useProxy)
					value = property.invokeGetter(pojoInstance);

				propertyValues.add(value);
				propertySetList.add(property);
				nCount++;
			}
		}

		if (nCount == 0) {
			System.out.println("diffMap is empty");
			work = null;
			return;
		} else {
			sb.setCharAt(sb.length() - 1, ' ');
		}

		sb.append("\nWHERE null is null");

		for (IEntityProperty<P, ?> idPr : (List<IEntityProperty<P, ?>>) entityMetaData.getIDList()) {
			sb.append(" AND ").append(idPr.getName()).append(" = ? ");
			propertySetList.add(idPr);

			// An ID present in the diff is matched by the pair's first value, other IDs by their
			// current getter value, so a changed ID is not matched by the value written in SET.
			if(diff.containsKey(idPr.getColumnInfo().getName())) {
				propertyValues.add(diff.get(idPr.getColumnInfo().getName()).first);
			} else {
				propertyValues.add(idPr.invokeGetter(pojoInstance));
			}
		}

		nCount = 0;
		Map<String, IEntityProperty<P, ?>> columnsMap = entityMetaData.getColumnsMap();
		for(Map.Entry<String, IEntityProperty<P, ?>> e : columnsMap.entrySet()) {
			IEntityColumn columnInfo = e.getValue().getColumnInfo();
			if(columnInfo.isReturningOnUpdate()) {
				if(nCount == 0)
					sb.append(" returning ");
				else
					sb.append(',');
				sb.append(columnInfo.getName());
				propertyRetList.add(Pair.makePair(e.getValue(), 0));
				nCount++;
			}
		}

		if (nCount > 0) {
			sb.append(" into ");

			while(nCount-- > 0)
				sb.append("?,");

			sb.setCharAt(sb.length() - 1, ' ');
			sb.insert(0, "begin\n");
			sb.append(";\nend;");
		}

		CallBuilder builder = CallBuilder
				.NEW()
				.sql(sb.toString());

		// IN parameters take indexes 0..n-1 in propertySetList order and OUT parameters follow;
		// e.g. two SET columns, one ID and one returning column give IN 0, 1, 2 and OUT 3.
		int i = 0;

		for (IEntityProperty p : propertySetList) {
			builder.parameter(ParameterMode.IN, i++, p.getColumnInfo().getSQLType(), null, p.getType(), null, true);
		}

		for(Pair<IEntityProperty<P, ?>, Integer> pr : propertyRetList) {
			IEntityProperty p = pr.getFirst();
			builder.parameter(ParameterMode.OUT, i, p.getColumnInfo().getSQLType(), null, p.getType(), null, true);
			pr.setSecond(i);
			i++;
		}

		this.work  = builder.build().createCallWork(tc, null);

		i = 0;

		// propertyValues was filled in step with propertySetList, so each value lands on its
		// matching IN index.
		for(Object o : propertyValues)
			this.work.set(i++, o);
	}

	@Override
	public void execute() throws SQLException {
		// Any failure, including one while copying returned values into the pojo, reaches the
		// caller as SQLException.
		if (work != null) {
			try {
				work.execute();

				int           i = 0;
				for(Pair<IEntityProperty<P,?>, Integer> pr: propertyRetList) {
					IEntityProperty p = pr.getFirst();

					try {
						p.invokeSetter(pojoInstance, work.get(pr.getSecond()));
					} catch (Throwable th) {
						DMLWorkException.throwOnGetOutParameterValue(i, p.getName(), th);
					}
				}
			} catch (Throwable th) {
				throw new SQLException("[Inv-Common] - execute", th);
			}
		}
	}

	@Override
	public void close() throws Exception {
		if (work != null)
			work.close();
	}

	@Override
	public Object getParameter(String parameterName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Object getParameter(int parameterIndex) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Connection getConnection() {
		return null;
	}
}
