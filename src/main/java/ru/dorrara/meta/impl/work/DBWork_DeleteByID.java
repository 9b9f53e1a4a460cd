package ru.dorrara.meta.impl.work;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;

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

    private       Object                        id;
    private final CallWork                      work;
    
    public DBWork_DeleteByID( IEntityMetaData<P> entityMetaData, TaskContext tc ) throws CallException
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(entityMetaData.getTableName()).append("\nWHERE ");
        // Only the first key column is used, so the delete matches by a single-column key.
        sb.append(((IEntityProperty) entityMetaData.getIDList().get(0)).getColumnInfo().getName()).append(" = ?");

        String sqlDelete = sb.toString();
        
        work = CallBuilder.NEW().sql( sqlDelete ).build().createCallWork(tc, null, true);

    }
    
    @Override
    public void execute() throws SQLException
    {
        try
        {
            // The id must be set before each call; it is cleared after success, so a repeated call
            // without a new id fails.
            Objects.requireNonNull(id, "'id' is null");
            
            work.set(0, Jt2St.convert(id));
            
            work.execute();
            
            id = null;
        }
        catch( Throwable th )
        {
            throw new SQLException("[Inv-Common] - execute", th);
        }        
    }
    
    /**
     * The index and name are ignored; any call sets the single id.
     */
    @Override
    public void setParameter( int parameterIndex, Object value )
    {
        this.id = value;
    }

    /**
     * As with the indexed form, the name is ignored.
     */
    @Override
    public void setParameter( String parameterName, Object value )
    {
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
