/*
 * Prepares a single-row SELECT of one entity by its primary key, for subclasses that bind the key
 * and execute it. The constructor builds the text in one of two ways. It can list the entity's
 * mapped columns from the metadata. If the class carries a NamedNativeQuery, it wraps that query
 * instead. Either way it then appends one equality condition per key property and stores the
 * result in an SQLDataSet in single-row mode. A one-column key is bound by position, and a
 * composite key by name.
 */
package ru.dorrara.meta.impl.work;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import javax.persistence.NamedNativeQuery;

import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.db.work.DBConReturningParametersWork;
import ru.dorrara.meta.IEntityColumn;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

public abstract class AbstractLoadWorkBase<P> implements DBConReturningParametersWork<P>, AutoCloseable 
{

    /**
     * Dataset with the prepared SELECT; subclasses bind key values to it and close releases it.
     */
    protected final SQLDataSet dsLoad;
    /**
     * Key properties of the entity; the constructor rejects an empty list, so it always has at
     * least one element.
     */
    protected final List<IEntityProperty<P, ?>> idList;

    /**
     * Keeps plain columns only: those with no query expression whose table is unset or equals the
     * entity table, ignoring case.
     */
    private final static BiPredicate<IEntityColumn, String> columnFilter = (column, tableName) -> S.isNullOrEmpty(column.getQueryExpr()) && (S.isNullOrEmpty(column.getTableName()) || tableName.equalsIgnoreCase(column.getTableName()));
    /**
     * Same table test as columnFilter, but columns with a query expression are kept as well.
     */
    private final static BiPredicate<IEntityColumn, String> columnFilterFull = (column, tableName) -> S.isNullOrEmpty(column.getTableName()) || tableName.equalsIgnoreCase(column.getTableName());
    
    public AbstractLoadWorkBase( IEntityMetaData<P> entityMetaData, TaskContext tc, boolean fullSetAttrs )
    {
        Class<P> clazz = entityMetaData.getEntityClass();
        
        idList = entityMetaData.getIDList();
        if( idList.isEmpty() )
        {
            throw new IllegalStateException("[Inv-Common] - PK list is empty");
        }

        StringBuilder sbSQL = new StringBuilder();
        NamedNativeQuery nnq = clazz.getAnnotation(NamedNativeQuery.class);
        String tableName = entityMetaData.getTableName();
    
        
        if( nnq == null )
        {
            BiPredicate<IEntityColumn, String> filter = fullSetAttrs ? AbstractLoadWorkBase.columnFilterFull : AbstractLoadWorkBase.columnFilter;
            
            Map<String, IEntityProperty<P, ?>> columnsMap = entityMetaData.getColumnsMap();
            // Column order follows the metadata map's iteration; for table T with columns ID and
            // NAME this gives "SELECT ID,NAME FROM T".
            sbSQL.append(
                         columnsMap
                         .values()
                         .stream()
                         .filter(m -> filter.test(m.getColumnInfo(), tableName))
                         .map(m -> m.getColumnInfo().getName())
                         .collect(Collectors.joining(",", "SELECT ", " FROM " + tableName))
                        );
        }
        else
        {
          // The named query becomes a subquery aliased qrslt, with every '~' replaced by a space,
          // so the key conditions below apply to its result columns.
          sbSQL.append("select * from (").append( nnq.query().replace('~', ' ') ).append(") qrslt ");
        }

        // NULL IS NULL is always true, so each key condition can be appended with a leading AND.
        sbSQL.append("\nWHERE NULL IS NULL");
        
        // Key conditions use property names, not column names: key ID gives " AND ID = ? ",
        // composite key A, B gives " AND A = :A AND B = :B".
        if( idList.size() == 1 )
        {
            idList.stream().forEach(pk -> sbSQL.append(" AND ").append(pk.getName()).append(" = ? ") );
        }
        else
        {
            idList.stream().forEach(pk -> sbSQL.append(" AND ").append(pk.getName()).append(" = :").append(pk.getName()));
        }

        dsLoad = new SQLDataSet<>(tc, clazz);
        dsLoad.setSQL( sbSQL.toString() );
        dsLoad.setDataQueryModeEnum( IDataSet.DataQueryModeEnum.SINGLE_ROW );
                
    }
    
    @Override
    public Connection getConnection()
    {
        //Метод возвращает соединение по которому работает Work
        return dsLoad.getTaskContext().getConnection();
    }

    @Override
    public void close() throws Exception
    {
        dsLoad.close();
    }

    @Override
    public Object getParameter(String parameterName)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getParameter(int parameterIndex)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
