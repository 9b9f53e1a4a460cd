/*
 * Runs an insert or update defined by a NamedStoredProcedureQuery, building the call either from a
 * resource file or from the entity class. The data is read from a bean set by setParameterBean. An
 * empty procedureName, or one starting with PLSQL_PREFIX, loads the call from a resource next to
 * the entity class. Any other value builds it from the entity class under the annotation name.
 * Every mapped column is a set candidate. Returning columns depend on whether the annotation name
 * selects insert or update. During execute, values are bound and read back by column name, and
 * only for columns the call declares as parameters.
 */
package ru.dorrara.meta.impl.work;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.NamedStoredProcedureQuery;

import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.IDataCall;
import ru.dorrara.datacall.SQLCallBuilder;
import ru.dorrara.db.work.DBConParametersWork;
import ru.dorrara.meta.DMLWorkException;
import ru.dorrara.meta.IEntityColumn;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 *
 * Выполняет DML через выражение, объявленное в аннотации NamedStoredProcedureQuery.
 * Имя "insert" или "update" определяет, какие колонки возвращаются после выполнения.
 * 
 */
public class DBWork_DMLByNamedStored<P> implements DBConParametersWork
{
    /**
     * Marker at the start of procedureName; the text after it is a resource path resolved relative
     * to the entity class.
     */
    public static final String PLSQL_PREFIX = "$PL/SQL$";

    private final IDataCall                 dataCall;
    
    private       P                         pojoInstance;
    /**
     * Holds every mapped column in map order; only those whose column name the call declares are
     * actually bound.
     */
    protected final List<IEntityProperty<P, ?>> propertySetList = new ArrayList<>();
    protected final List<IEntityProperty<P, ?>> propertyRetList = new ArrayList<>();
    
    public DBWork_DMLByNamedStored(   IEntityMetaData<P> entityMetaData, NamedStoredProcedureQuery nspq, TaskContext tc )
    {
        String q = nspq.procedureName();
        // An empty procedureName is treated as the bare prefix, which leads to the default
        // resource below.
        if( S.isNullOrEmpty(q) )
        {
            q = PLSQL_PREFIX;
        }
        
        String dmlName = nspq.name();
        
        if( q.startsWith( PLSQL_PREFIX ) )
        {
            // Strips the marker: "$PL/SQL$sql/calls.xml" leaves "sql/calls.xml", looked up by
            // Class.getResource relative to the entity's package.
            q = q.substring(PLSQL_PREFIX.length());
            
            URL url = null;
            if(q.isEmpty())
            {
              // With only the marker given, the call comes from plsql/def.xml next to the entity
              // class.
              url = entityMetaData.getEntityClass().getResource("plsql/def.xml");
            }
            else
            {
              url = entityMetaData.getEntityClass().getResource(q);
            }

            try
            {
              // In a resource, the call is looked up as "<entity simple name>.<annotation name>",
              // for example "Order.insert" for entity class Order.
              dataCall = SQLCallBuilder.NEW(tc).url(url).name(entityMetaData.getEntityClass().getSimpleName()+"."+dmlName).build();
            }
            catch( CallException e )
            {
                // The constructor declares no checked exceptions, so build failures leave it as
                // DMLWorkException.
                throw new DMLWorkException("[Inv-Common] - Error on prepare SQL expression '" + dmlName + "' from url: '" + url + "'", e);
            }
        }
        else
        {
            try
            {
              dataCall = SQLCallBuilder.NEW(tc).runClass(entityMetaData.getEntityClass()).name(dmlName).build();
            }
            catch( CallException e )
            {
                throw new DMLWorkException("[Inv-Common] - Error on prepare SQL expression '" + dmlName + "' from class: '" + entityMetaData.getEntityClass().getName() + "'", e);
            }
        }
        
        // dml selects the returning flag below: 1 uses isReturningOnInsert, 2 uses
        // isReturningOnUpdate, and any other value adds no returning columns.
        int dml = (Integer) U.decode(nspq.name(), 
                            "insert", 1,
                            "update", 2,
                            -1  
                          );
        
        for ( Map.Entry<String, IEntityProperty<P, ?>> e : entityMetaData.getColumnsMap().entrySet())
        {
          IEntityColumn  columnInfo = e.getValue().getColumnInfo();
          
          if( dml == 1 && columnInfo.isReturningOnInsert()) propertyRetList.add(e.getValue());
          if( dml == 2 && columnInfo.isReturningOnUpdate()) propertyRetList.add(e.getValue());
          
          // Every column goes into the set list, so a returning column also appears in
          // propertySetList.
          propertySetList.add(e.getValue());
        }

    }

    @Override
    public void setParameterBean( Object bean )
    {
      pojoInstance = (P) bean;
    }

    @Override
    public Object getParameter(String parameterName)
    {
        return null;
    }

    @Override
    public Object getParameter(int parameterIndex)
    {
        return null;
    }

    @Override
    public Connection getConnection()
    {
      throw new UnsupportedOperationException("getConnection");
    }

    @Override
    public void execute() throws SQLException
    {
        if( pojoInstance == null )
        {
            throw new IllegalStateException( "[Inv-Common] - 'pojoInstance' is null");
        }
        
        // i serves only for error messages: it is one-based and continues counting through the
        // returning loop.
        int i = 0;
        
        for( IEntityProperty<P, ?> p : propertySetList )
        {
            i++;
            try
            {
              // Columns the call has no parameter for are skipped without error, so the call may
              // use any subset of the columns.
              if(dataCall.hasParameter(p.getColumnInfo().getName()))
              {
                 dataCall.set( p.getColumnInfo().getName(), Jt2St.convert(p.invokeGetter(pojoInstance)));
              }
            }
            catch( Throwable th )
            {
                DMLWorkException.throwOnSetParameterValue( i, p.getName(), th );
            }
        }
        
        try
        {
          dataCall.execute();
        }
        catch( CallException e )
        {
          // Only the call's own failure is wrapped here; exceptions from the binding loop
          // propagate as they were thrown.
          throw new SQLException("[Inv-Common] - Error on execute dataCall", e);
        }
        
        for( IEntityProperty<P, ?> p : propertyRetList )
        {
            i++;
            try
            {
              // Returning values are read by column name and again only for parameters the call
              // declares.
              if( dataCall.hasParameter(p.getColumnInfo().getName()))
              {
                p.invokeSetter( pojoInstance, dataCall.getParameter( p.getColumnInfo().getName()));
              }
            }
            catch( Throwable th )
            {
                DMLWorkException.throwOnGetOutParameterValue( i, p.getName(), th );
            }
        }

        // Cleared only after a full success, so a new bean is needed for the next execute.
        pojoInstance = null;
    }
    
}
