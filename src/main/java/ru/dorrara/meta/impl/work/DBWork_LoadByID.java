/*
 * Loads one entity by a key value passed directly, using the SELECT prepared by the base class. A
 * one-column key is converted and bound by position. A composite key must be a Map whose keys
 * match the named parameters, which are the key property names. It returns the loaded row, or null
 * when no row matches.
 */
package ru.dorrara.meta.impl.work;

import java.sql.SQLException;
import java.util.Map;

import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;

public class DBWork_LoadByID<P> extends AbstractLoadWorkBase<P>
{
  /**
   * Key set by setParameter; unlike the delete work, it is kept after execute, so repeated loads
   * reuse it.
   */
  private Object id;
  
    public DBWork_LoadByID( IEntityMetaData<P> entityMetaData, TaskContext tc, boolean fullSetAttrs )
    {
        super(entityMetaData, tc, fullSetAttrs);
    }
    
    @Override
    public void setParameter(int parameterIndex, Object value)
    {
      // The index is ignored; the whole key value is stored.
      id = value;
    }
    
    @Override
    public void setParameter(String parameterName, Object value)
    {
      id = value;
    }    

    
    @Override
    public P execute() throws SQLException
    {
      if( id == null )
      {
          throw new IllegalStateException("[Inv-Common] - id is null");
      }
      
      try
      {
        if( idList.size() == 1 )
        {
          // An empty result gives null; otherwise the dataset's current row is returned as the
          // entity.
          return dsLoad.set( 0, Jt2St.convert(id)).execute().isEmpty() ? null: (P)dsLoad.getCurrentRow();
        }
        else
        {
          Map<String, Object> key = (Map<String, Object>)id;
          // Map values are bound as they are, without Jt2St.convert, under names such as "A" for
          // the condition ":A".
          key.forEach( (k, v) -> dsLoad.set(k, v) );
          
          return dsLoad.execute().isEmpty() ? null: (P)dsLoad.getCurrentRow();
        }
      }
      catch( Throwable th )
      {
        throw new SQLException("[Inv-Common] - Error on load by Id ", th);
      }
    }
}
