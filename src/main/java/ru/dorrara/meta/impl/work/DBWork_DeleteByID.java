/*
 * Deletes one row by a primary key value passed directly, not read from a bean. A one-column key
 * is bound as a single positional value. A composite key expects a Map from key name to value, and
 * each entry is bound as a named parameter. The statement is built once in the constructor. The
 * key is stored by setParameter, used by execute and cleared after a successful delete.
 */
package ru.dorrara.meta.impl.work;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.datacall.CallBuilder;
import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.CallWork;
import ru.dorrara.db.work.DBConParametersWork;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;

public class DBWork_DeleteByID<P> implements DBConParametersWork
{
    private static final Logger logger = LoggerFactory.getLogger("ru.dorrara.sql");

    /**
     * Key for the next execute: a single value in singleMode, otherwise a Map whose keys are the
     * named parameters.
     */
    private       Object                        id;
    private final CallWork                      work;
    private final boolean                       singleMode;
    
    public DBWork_DeleteByID( IEntityMetaData<P> entityMetaData, TaskContext tc ) throws CallException
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(entityMetaData.getTableName()).append("\nWHERE ");
        // A single key is bound by index, a composite key (a Map from key name to value) by name,
        // as in DBWork_LockByID.
        List<IEntityProperty<P, ?>> list = entityMetaData.getIDList();
        // The single form uses the column name and the composite form the property names: key
        // column ID_COL gives "WHERE ID_COL = ?", key A, B gives "WHERE A = :A AND B = :B".
        singleMode = list.size() == 1;
        if( singleMode )
            sb.append(list.get(0).getColumnInfo().getName()).append(" = ?");
        else
            sb.append(list.stream().map(e -> e.getName() + " = :" + e.getName()).collect(Collectors.joining(" AND ")));

        String sqlDelete = sb.toString();
        
        work = CallBuilder.NEW().sql( sqlDelete ).build().createCallWork(tc, null, true);

    }
    
    @Override
    public void execute() throws SQLException
    {
        try
        {
            // The NullPointerException for a missing id is thrown inside the try, so it reaches
            // the caller wrapped in SQLException.
            Objects.requireNonNull(id, "'id' is null");
            
            // Only the single value goes through Jt2St.convert; Map entries are bound as they are,
            // and a non-Map id in composite mode fails with ClassCastException.
            if( singleMode )
                work.set(0, Jt2St.convert(id));
            else
                for( Map.Entry<String, Object> e : ((Map<String, Object>) id).entrySet() )
                    work.set(e.getKey(), e.getValue());
            
            work.execute();
            
            // Cleared only after success, so each execute needs a new setParameter.
            id = null;
        }
        catch( Throwable th )
        {
            throw new SQLException("[Inv-Common] - execute", th);
        }        
    }
    
    @Override
    public void setParameter( int parameterIndex, Object value )
    {
        // The index is ignored and the whole key is stored; the last call wins.
        this.id = value;
    }

    @Override
    public void setParameter( String parameterName, Object value )
    {
        // The name is ignored as well, so a composite key must be passed at once as a Map.
        this.id = value;
    }

    @Override
    public void close() throws Exception
    {
        work.close();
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

    @Override
    public Connection getConnection()
    {
        return null;
    }

}
