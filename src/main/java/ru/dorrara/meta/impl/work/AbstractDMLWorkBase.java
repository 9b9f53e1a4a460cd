/*
 * Runs one DML statement per call against a bean, with the SQL text and parameter layout built
 * once in the constructor. The constructor asks the subclass hook prepareSQLText for the SQL.
 * While doing so the hook fills propertySetList and propertyRetList. The constructor then
 * registers IN parameters for the set list and OUT parameters for the return list under
 * consecutive zero-based indexes. Each execute needs a bean from setParameterBean. It binds the
 * bean's getter values, runs the call, writes OUT values back through setters, and forgets the
 * bean. Every failure reaches the caller as an SQLException.
 */
package ru.dorrara.meta.impl.work;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.ParameterMode;

import ru.dorrara.datacall.CallBuilder;
import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.CallWork;
import ru.dorrara.db.work.DBConParametersWork;
import ru.dorrara.meta.DMLWorkException;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;

/**
 * Заготовка для DML работ
 * 
 */
public abstract class AbstractDMLWorkBase<P> implements DBConParametersWork
{
    /**
     * Properties whose getter values are bound as IN parameters, in placeholder order from index
     * 0; prepareSQLText fills it.
     */
    protected final List<IEntityProperty<P, ?>> propertySetList = new ArrayList<>();
    /**
     * Properties that receive OUT values after execution; their indexes continue after the last
     * index of propertySetList.
     */
    protected final List<IEntityProperty<P, ?>> propertyRetList = new ArrayList<>();

    /**
     * Bean for the next execute; it is cleared after a successful run, so setParameterBean must be
     * called before each execute.
     */
    private       P                      pojoInstance;
    private final CallWork               work;

    public AbstractDMLWorkBase( IEntityMetaData entityMetaData, TaskContext tc ) throws CallException
    {
        this(entityMetaData, tc, null);
    }
    
    public AbstractDMLWorkBase( IEntityMetaData entityMetaData, TaskContext tc, Object param ) throws CallException
    {
        // This must come before the loops, because prepareSQLText is what fills the two property
        // lists they read.
        String strSQL = prepareSQLText(entityMetaData, param);

        CallBuilder builder = CallBuilder.NEW().sql(strSQL);

        // Indexes are shared by both loops: with two set properties and one return property, the
        // IN parameters are 0 and 1 and the OUT parameter is 2.
        int i = 0;
        for( IEntityProperty p : propertySetList )
        {
            builder.parameter(ParameterMode.IN, i++, p.getColumnInfo().getSQLType(), null, p.getType(), null, true);
        }

        for( IEntityProperty p : propertyRetList )
        {
            builder.parameter(ParameterMode.OUT, i++, p.getColumnInfo().getSQLType(), null, p.getType(), null, true);
        }

        work = builder.build().createCallWork(tc, null, true);
    }
    
    /**
     * Must return the SQL and add properties to the lists in the order their placeholders appear
     * in it; it runs inside the base constructor, before the subclass constructor body.
     */
    protected abstract String prepareSQLText( IEntityMetaData entityMetaData, Object param);

    @Override
    public Connection getConnection()
    {
        return null;
    }

    @Override
    public void execute() throws SQLException
    {
        try
        {
            // The check sits inside the try, so a missing bean also reaches the caller wrapped in
            // SQLException.
            if( pojoInstance == null )
            {
                throw new IllegalStateException( "[Inv-Common] - 'pojoInstance' is null");
            }

            int i = 0;
            for( IEntityProperty<P, ?> p : propertySetList )
            {
                try
                {
                    // The post-increment keeps the bound index in step with the registration order
                    // from the constructor.
                    work.set(i++, Jt2St.convert(p.invokeGetter(pojoInstance)));
                }
                catch( Throwable th )
                {
                    // By now i has been incremented, so the reported position is one-based.
                    DMLWorkException.throwOnSetParameterValue(i, p.getName(), th);
                }
            }

            work.execute();

            // i carries on from the set loop, so OUT values are read from the same indexes the
            // constructor registered.
            for( IEntityProperty<P, ?> p : propertyRetList )
            {
                try
                {
                    p.invokeSetter(pojoInstance, work.get(i++));
                }
                catch( Throwable th )
                {
                    DMLWorkException.throwOnGetOutParameterValue(i, p.getName(), th);
                }
            }
            
            // Reached only when every step succeeded; after a failure the bean stays set.
            pojoInstance = null;
        }
        catch( Throwable th )
        {
            // Wraps everything, including the IllegalStateException and the exceptions raised
            // through DMLWorkException.
            throw new SQLException("[Inv-Common] - Error on execute DAO DML", th);
        }
    }

    @Override
    public void close() throws Exception
    {
        work.close();        
    }

    @Override
    public void setParameterBean( Object bean )
    {
        // The cast to P is unchecked because of erasure, so a bean of the wrong type fails only
        // when its getters are invoked.
        pojoInstance = (P) bean;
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
