/*
 * Locks the row of an entity by primary key with an anonymous PL/SQL block. The block selects the
 * row FOR UPDATE into a throwaway variable. The lock target is the given table name, or the entity
 * table when none is given. When both are empty, the entity's NamedNativeQuery is wrapped as a
 * subquery instead. Key values come from the bean's getters through the base class, and
 * getParameter reports the lock target.
 */
package ru.dorrara.meta.impl.work;

import java.util.List;

import javax.persistence.NamedNativeQuery;

import ru.dorrara.datacall.CallException;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

public class DBWork_Lock<P> extends AbstractDMLWorkBase<P>
{
    /**
     * Has no initializer, so the value written by prepareSQLText during the base constructor is
     * kept.
     */
    private String  lockTable;

    public DBWork_Lock( IEntityMetaData entityMetaData, TaskContext tc, String lt ) throws CallException
    {
        // An empty lt falls back to the entity table; if that is empty too, prepareSQLText uses
        // the named query.
        super(entityMetaData, tc, S.isNullOrEmpty(lt) ? entityMetaData.getTableName() : lt);
    }

    @Override
    protected String prepareSQLText( IEntityMetaData entityMetaData, Object param )
    {
        lockTable = (String)param;
        
        StringBuilder sb = new StringBuilder();

        if( !S.isNullOrEmpty( lockTable ) )
        {
            // For table T and key ID this produces "declare\n   t integer;\nbegin\n   select null
            // into t\nfrom T\n   WHERE NULL IS NULL AND ID = ? \n   FOR UPDATE WAIT ~3~;\nend;".
            sb
                    .append("declare\n   t integer;\n")
                    .append("begin\n")
                    .append("   select null into t\nfrom ").append( lockTable )
                    .append("\n   WHERE NULL IS NULL");

            for( IEntityProperty<P, ?> e : (List<IEntityProperty<P, ?>>)entityMetaData.getIDList() )
            {
                sb.append(" AND ").append(e.getName()).append(" = ? ");
                // Each key property adds one positional IN parameter, in key order.
                propertySetList.add(e);
            }

            sb.append("\n   FOR UPDATE WAIT ~3~;");
            sb.append("\nend;");            
        }
        else
        {
            Class clazz = entityMetaData.getEntityClass();

            // The raw Class type requires the explicit cast of the annotation.
            NamedNativeQuery  nnq = (NamedNativeQuery)clazz.getAnnotation(NamedNativeQuery.class);

            if(nnq == null)
            {
                throw new IllegalStateException("[Inv-Common] - Expression for blocking is not defined for " + clazz.getName() + ". Must declare a '@Table' annotation or an anonymous '@NamedNativeQuery' annotation");
            }

            // Same block as above, but the named query is selected from as a subquery aliased
            // qrslt, so the key names must be its result columns.
            sb
              .append("declare\n   t integer;\n")
              .append("begin\n")
              .append("   select null into t\nfrom ").append('(').append(nnq.query()).append(')').append(" qrslt")
              .append("\n   WHERE NULL IS NULL");


            for(IEntityProperty<P, ?> e : (List<IEntityProperty<P, ?>>)entityMetaData.getIDList())
            {
                sb.append(" AND ").append(e.getName()).append(" = ? ");
                propertySetList.add(e);
            }

            sb.append("\n   FOR UPDATE WAIT ~3~;");
            sb.append("\nend;");
        }
        
        return sb.toString();
    }

    @Override
    public Object getParameter( String parameterName )
    {
        // Both overloads ignore their argument and return the lock target chosen in the
        // constructor.
        return lockTable;    
    }

    @Override
    public Object getParameter( int parameterIndex )
    {
        return lockTable;
    }

}
