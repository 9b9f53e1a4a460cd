/*
 * Loads one entity using key values read from a bean's key getters, with the SELECT prepared by
 * the base class. A one-column key is bound by position and a composite key by property name, each
 * value through Jt2St.convert. It returns the loaded row, or null when none matches.
 */
package ru.dorrara.meta.impl.work;

import java.sql.SQLException;

import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;

public class DBWork_LoadByPojo<P> extends AbstractLoadWorkBase<P>
{
    /**
     * Bean whose key getters supply the condition values; it is not cleared after execute.
     */
    private P pojo;
    
    public DBWork_LoadByPojo( IEntityMetaData<P> entityMetaData, TaskContext tc, boolean fullSetAttrs )
    {
        super(entityMetaData, tc, fullSetAttrs);
    }

    @Override
    public void setParameterBean( Object bean )
    {
        pojo = (P) bean;
    }

    @Override
    public P execute() throws SQLException    
    {
        if( pojo == null )
        {
          throw new IllegalStateException("[Inv-Common] - pojo is null");
        }
        
        try
        {
          if( idList.size() == 1 )
          {
              Object o = idList.get(0).invokeGetter(pojo);
              dsLoad.set(0, Jt2St.convert(o));
          }
          else
          {
              for( int i = 0; i < idList.size(); i++)
              {
                  Object o = idList.get(i).invokeGetter(pojo);
                  // Each key is bound under its property name, which matches the ":name"
                  // parameters the base class wrote.
                  dsLoad.set(idList.get(i).getName(), Jt2St.convert(o) );
              }
          }
          
          return dsLoad.execute().isEmpty() ? null: (P)dsLoad.getCurrentRow();
        }
        catch( Throwable th )
        {
          throw new SQLException("[Inv-Common] - Error on load by pojo ", th);
        }
    }

}
