/*
 * Gives insert, update, delete, load and lock access to one entity class described by an
 * IEntityMetaData, running each operation through a work object tied to the TaskContext. Each
 * write or lock method builds its work object on first use and keeps it in a field for later
 * calls. It prefers a NamedStoredProcedureQuery on the entity class whose name matches the
 * operation, and otherwise uses a generic statement work built from the metadata. Every call binds
 * the entity bean or the id as parameters, then executes, and hands any failure to a DAOException
 * helper along with the operation name. getById and get can take a lock before reading, and the
 * diff update falls back to a full update when a stored update procedure is declared.
 */
package ru.dorrara.meta.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.QueryHint;

import ru.dorrara.db.work.DBConParametersWork;
import ru.dorrara.db.work.DBConReturningParametersWork;
import ru.dorrara.meta.DAOException;
import ru.dorrara.meta.IEntityDao;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.meta.impl.work.DBWork_DMLByNamedStored;
import ru.dorrara.meta.impl.work.DBWork_Delete;
import ru.dorrara.meta.impl.work.DBWork_DeleteByID;
import ru.dorrara.meta.impl.work.DBWork_Insert;
import ru.dorrara.meta.impl.work.DBWork_LoadByID;
import ru.dorrara.meta.impl.work.DBWork_LoadByPojo;
import ru.dorrara.meta.impl.work.DBWork_Lock;
import ru.dorrara.meta.impl.work.DBWork_LockByID;
import ru.dorrara.meta.impl.work.DBWork_Update;
import ru.dorrara.meta.impl.work.DBWork_UpdateDiff;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.U;

/**
 * Основная реализация доступа к данным
 *
 * @param <P>  - Тип загружаемого POJO объекта
 * @param <ID> - Тип идентификатора объекта
 */
public class EntityDao<P, ID extends Serializable> implements IEntityDao<P, ID>{
	private final IEntityMetaData<P> metaData;
	private final TaskContext taskContext;

	/**
	 * Work objects are created lazily and reused, so their bound parameters are overwritten on
	 * every call; all of them share the one metaData and taskContext.
	 */
	private DBConParametersWork insertWork, updateWork, deleteWork, deleteByIDWork;
	private DBConParametersWork lockWork, lockByIDWork;
	private DBConReturningParametersWork<P> loadByIDWork, loadByIDWork_lock;
	private DBConReturningParametersWork<P> loadByPojoWork, loadByPojoWork_lock;

	/**
	 * Objects.requireNonNull(null, ...) always throws NullPointerException, so a null metaData or
	 * tc fails here with that message rather than later inside a work object.
	 */
	public EntityDao(IEntityMetaData<P> metaData, TaskContext tc){
		if(U.containsNull(metaData, tc))
			Objects.requireNonNull(null, "[Inv-Common] - 'metaData' or 'tc' is null");

		this.metaData = metaData;
		this.taskContext = tc;
	}

	@Override
	public P getById(ID id, boolean lock){
		if(id == null)
			return null;

		try{
			// The lock is taken by a separate lockById call before the load statement runs.
			if(lock)
				lockById(id);

			if(loadByIDWork == null)
				loadByIDWork = new DBWork_LoadByID<>(metaData, taskContext, true);

			// The id is bound as parameter 0 of the by-id load; a null id never reaches here
			// because the method returns null first.
			loadByIDWork.setParameter(0, id);

			return loadByIDWork.execute();
		}
		catch(Throwable th){
			// The trailing return null is reached only if this helper returns instead of throwing.
			DAOException.throwOnLoadInstance("getById", metaData.getEntityClass(), th);
		}
		return null;
	}

	@Override
	public P get(P entity, boolean lock){
		if(entity == null)
			return null;

		try{
			if(lock)
				lock(entity);

			if(loadByPojoWork == null)
				loadByPojoWork = new DBWork_LoadByPojo<>(metaData, taskContext, false);

			// The entity itself is the parameter source here, rather than an extracted id.
			loadByPojoWork.setParameterBean(entity);

			return loadByPojoWork.execute();
		}
		catch(Throwable th){
			DAOException.throwOnLoadInstance("get.entity", metaData.getEntityClass(), th);
		}
		return null;
	}

	@Override
	public Iterable<P> findAll(){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Iterable<P> findByExample(P exampleInstance, String orderBy, String[] propertyList){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Iterable<P> findByParameters(Map parameters, String orderBy){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void insert(P entity){
		if(entity == null)
			return;

		try{
			if(insertWork == null){
				// The annotation is read only on the first call, because later calls find
				// insertWork already set. Thanks to the break, only the first entry named "insert"
				// is used; without such an entry a generic DBWork_Insert does the insert.
				NamedStoredProcedureQueries nspqs = metaData.getEntityClass().getAnnotation(NamedStoredProcedureQueries.class);
				if(nspqs != null){
					for(NamedStoredProcedureQuery n : nspqs.value())
						if("insert".equals(n.name())){
							insertWork = new DBWork_DMLByNamedStored<>(metaData, n, taskContext);
							break;
						}
				}
				if(insertWork == null)
					insertWork = new DBWork_Insert<>(metaData, taskContext);
			}

			insertWork.setParameterBean(entity);
			insertWork.execute();
		}
		catch(Throwable th){
			DAOException.throwOnOperation("insert", th);
		}
	}

	@Override
	public void update(P entity){
		if(entity == null)
			return;

		try{
			// Same selection as insert: a stored-procedure entry named "update" wins, otherwise
			// DBWork_Update is built once and reused.
			if(updateWork == null){
				NamedStoredProcedureQueries nspqs = metaData.getEntityClass().getAnnotation(NamedStoredProcedureQueries.class);
				if(nspqs != null){
					for(NamedStoredProcedureQuery n : nspqs.value())
						if("update".equals(n.name())){
							updateWork = new DBWork_DMLByNamedStored<>(metaData, n, taskContext);
							break;
						}
				}
				if(updateWork == null)
					updateWork = new DBWork_Update<>(metaData, taskContext);
			}

			updateWork.setParameterBean(entity);
			updateWork.execute();
		}
		catch(Throwable th){
			DAOException.throwOnOperation("update", th);
		}
	}

	@Override
	public void delete(P entity){
		if(entity == null)
			return;

		try{
			// An entry named "delete" selects the stored-procedure work; otherwise DBWork_Delete
			// is used.
			if(deleteWork == null){
				NamedStoredProcedureQueries nspqs = metaData.getEntityClass().getAnnotation(NamedStoredProcedureQueries.class);
				if(nspqs != null){
					for(NamedStoredProcedureQuery n : nspqs.value())
						if("delete".equals(n.name())){
							deleteWork = new DBWork_DMLByNamedStored<>(metaData, n, taskContext);
						}
				}
				if(deleteWork == null)
					deleteWork = new DBWork_Delete<>(metaData, taskContext);
			}

			deleteWork.setParameterBean(entity);
			deleteWork.execute();
		}
		catch(Throwable th){
			DAOException.throwOnOperation("delete", th);
		}
	}

	@Override
	public void deleteById(ID id){
		if(id == null)
			return;

		try{
			if(deleteByIDWork == null)
				;
			deleteByIDWork = new DBWork_DeleteByID<>(metaData, taskContext);

			// The id is bound at parameter index 0 of the delete-by-id work.
			deleteByIDWork.setParameter(0, id);
			deleteByIDWork.execute();
		}
		catch(Throwable th){
			DAOException.throwOnOperation("deleteById", th);
		}
	}

	@Override
	public Long count(Map parameters){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean exists(ID id){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean exists(P entity){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public ID getID(P entity){
		if(entity == null)
			return null;

		ID id;
		// With exactly one id property, the result is that getter's value cast to ID. Otherwise it
		// is a HashMap of property name to value, so ids code=7 and region=2 give {code=7,
		// region=2}, and no id properties give an empty map. In those cases ID must be a Map type
		// for the unchecked cast to hold at the caller.
		List<IEntityProperty<P, ?>> idList = metaData.getIDList();
		if(idList.size() == 1)
			id = (ID)idList.get(0).invokeGetter(entity);
		else{
			Map<String, Object> v = new HashMap<>();
			for(IEntityProperty<P, ?> p : idList)
				v.put(p.getName(), p.invokeGetter(entity));
			id = (ID)v;
		}
		return id;
	}

	@Override
	public void refresh(P entity){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Поиск по всей иерархии, есть ли ошибка 30006
	 */
	static boolean is_ORA_30006_InitialException(Throwable th){
		if(th == null)
			return false;
		// Walks the cause chain starting at th, returning true at the first SQLException whose
		// vendor error code is 30006.
		for(; th != null; th = th.getCause())
			if(th instanceof SQLException){
				SQLException ex = (SQLException)th;
				if(ex.getErrorCode() == 30006)
					return true;
			}

		return false;
	}

	@Override
	public void lock(P entity){
		if(entity == null)
			return;

		try{
			if(lockWork == null){
				// lockTable stays null unless a "$TABLE$" lock entry carries a lock_table hint.
				String lockTable = null;
				NamedStoredProcedureQueries nspqs = metaData.getEntityClass().getAnnotation(NamedStoredProcedureQueries.class);
				if(nspqs != null){
					for(NamedStoredProcedureQuery n : nspqs.value())
						if("lock".equals(n.name())){
							// For the entry named "lock", "$NONE$" installs
							// DBConParametersWork.EMPTY(). "$TABLE$" leaves lockWork null but
							// records the lock_table hint, so the DBWork_Lock below is built with
							// that table name. Any other procedure name is run as a stored
							// procedure.
							if("$NONE$".equals(n.procedureName()))
								lockWork = DBConParametersWork.EMPTY();
							else if("$TABLE$".equals(n.procedureName())){
								QueryHint[] hints = n.hints();
								if(hints != null && hints.length > 0)
									for(QueryHint hint : hints)
										if("lock_table".equals(hint.name())){
											lockTable = hint.value();
											break;
										}
							}
							else
								lockWork = new DBWork_DMLByNamedStored<>(metaData, n, taskContext);
						}
				}

				if(lockWork == null)
					lockWork = new DBWork_Lock<>(metaData, taskContext, lockTable);
			}

			lockWork.setParameterBean(entity);
			lockWork.execute();
		}
		catch(Throwable th){
			// An error with code 30006 anywhere in the cause chain is reported through
			// throwLockTimeoutException, with the entity and lockWork.getParameter(null); other
			// failures go to the generic operation helper.
			if(is_ORA_30006_InitialException(th))
				DAOException.throwLockTimeoutException(th, entity, (String)lockWork.getParameter(null));
			else
				DAOException.throwOnOperation("lock", th);
		}
	}

	@Override
	public void lockById(ID id){
		if(id == null)
			return;

		try{
			if(lockByIDWork == null)
				;
			lockByIDWork = new DBWork_LockByID<>(metaData, taskContext);

			// The id is bound at parameter index 0 of the lock-by-id work.
			lockByIDWork.setParameter(0, id);
			lockByIDWork.execute();
		}
		catch(Throwable th){
			DAOException.throwOnOperation("lockByIDWork", th);
		}
	}

	/**
	 * Caches whether the entity class declares a NamedStoredProcedureQuery named "update": null
	 * means not yet checked, after which it stays TRUE or FALSE for the life of this DAO.
	 */
	private Boolean hasUpdateNamedStored = null;

	@Override
	public void update(P entity, Map<String, Pair<Object, Object>> diffMap){
		try{
			// A null entity, a null map or an empty map makes the call a no-op.
			if(U.containsNull(entity, diffMap) || diffMap.isEmpty())
				return;

			if(hasUpdateNamedStored == null){
				NamedStoredProcedureQueries nspqs = metaData.getEntityClass().getAnnotation(NamedStoredProcedureQueries.class);
				if(nspqs != null){
					for(NamedStoredProcedureQuery n : nspqs.value())
						if("update".equals(n.name())){
							hasUpdateNamedStored = Boolean.TRUE;
						}
				}
				if(hasUpdateNamedStored == null)
					hasUpdateNamedStored = Boolean.FALSE;
			}

			// Without a stored update procedure, the diff map drives a DBWork_UpdateDiff that is
			// created per call and closed by try-with-resources. With one, the diff is ignored and
			// the full-entity update runs.
			if(!hasUpdateNamedStored){
				try(DBWork_UpdateDiff work = new DBWork_UpdateDiff<>(metaData, entity, diffMap, taskContext)){
					work.execute();
				}
			}
			else
				this.update(entity);
		}
		catch(Throwable th){
			// Every failure, including a DAOException raised by update(entity), is wrapped in a
			// RuntimeException.
			throw new RuntimeException("[Inv-Common] - EntityDao.updateDiff", th);
		}
	}
}
