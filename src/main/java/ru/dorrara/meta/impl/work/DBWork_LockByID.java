/*
 * Locks one table row by its key: the constructor builds a PL/SQL block that selects the row FOR
 * UPDATE and prepares it once as a CallWork, then execute binds the key stored by setParameter and
 * runs the block. id is cleared after a successful run, so every execute needs a fresh
 * setParameter call first.
 */
package ru.dorrara.meta.impl.work;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.dorrara.datacall.CallBuilder;
import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.CallWork;
import ru.dorrara.db.work.DBConParametersWork;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;

public class DBWork_LockByID <P> implements DBConParametersWork{
	/**
	 * The key for the next execute: a single value for a one-column key, otherwise a Map from ID
	 * property name to value, matching the :name placeholders.
	 */
	private        Object  id          ;
	private final CallWork work        ;
	private final  boolean singleMode  ;

	public DBWork_LockByID(IEntityMetaData<P> entityMetaData, TaskContext tc) throws CallException {
		StringBuilder sb = new StringBuilder();
		// The always-true WHERE NULL IS NULL lets each key condition start with AND, whatever the
		// number of key columns.
		sb.append("declare\n")
		  .append("   t integer;\n")
		  .append("begin\n")
		  .append  ("   select null into t\n"      )
		  .append  ("from ").append(entityMetaData.getTableName())
		  .append  ("\n   WHERE NULL IS NULL"      );

		List<IEntityProperty<P,?>> list = entityMetaData.getIDList();

		// a single key is bound by index, a composite key by name
		if(list.size() == 1) {
			sb.append(" AND ").append(entityMetaData.getIDList().get(0).getName()).append(" = ? ");
			singleMode = true;
		} else {
			singleMode = false;
			for (IEntityProperty<P, ?> e : list)
				sb.append(" AND ").append(e.getName()).append(" = :").append(e.getName());
		}

		sb.append  ("\n   FOR UPDATE WAIT ~3~;"       );
		sb.append  ("\nend;"                          );

		String        sqlLock = sb.toString();

		work = CallBuilder.NEW()
		                  .sql(sqlLock)
		                  .build()
		                  .createCallWork(tc, null, true);
	}

	@Override
	public void execute() throws SQLException {
		try {
			Objects.requireNonNull(id, "'id' is null");

			if(singleMode)
				work.set(0, Jt2St.convert(id));
			else {
				// A non-Map id fails on this cast and, like a null id, reaches the caller wrapped
				// in SQLException.
				Map<String, Object> mapId = (Map<String, Object>)id;

				for(Map.Entry<String, Object> e : mapId.entrySet())
					work.set(e.getKey(), e.getValue());
			}

			work.execute();
			id = null;
		} catch (Throwable th) {
			throw new SQLException("[Inv-Common] - Error on execute DAO Lock DML", th);
		}
	}

	/**
	 * Both overloads store value as the whole key; the index or name is not used.
	 */
	@Override
	public void setParameter(int parameterIndex, Object value) {
		id = value;
	}

	@Override
	public void setParameter(String parameterName, Object value) {
		id = value;
	}

	@Override
	public void close() throws Exception {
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
