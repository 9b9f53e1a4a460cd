/*
 * Deletes one row by primary key, binding the key values from a bean's getters through the base
 * class. Each key property adds one positional placeholder, in key order.
 */
package ru.dorrara.meta.impl.work;

import java.util.List;

import ru.dorrara.datacall.CallException;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;

public class DBWork_Delete<P> extends AbstractDMLWorkBase<P> 
{
    public DBWork_Delete( IEntityMetaData entityMetaData, TaskContext tc ) throws CallException
    {
        super(entityMetaData, tc);
    }

    @Override
    protected String prepareSQLText( IEntityMetaData entityMetaData, Object param )
    {
        StringBuilder sb = new StringBuilder();
        // "WHERE NULL IS NULL" lets each key condition start with AND.
        sb.append("DELETE FROM ").append(entityMetaData.getTableName()).append("\nWHERE NULL IS NULL");

        for( IEntityProperty<P, ?> e : (List<IEntityProperty<P, ?>>)entityMetaData.getIDList() )
        {
            sb.append(" AND ").append(e.getName()).append(" = ? ");
            // Placeholders use property names and are registered in the same order, so key A, B
            // gives " AND A = ?  AND B = ? " bound to indexes 0 and 1.
            propertySetList.add(e);
        }
        
        return sb.toString();
    }
}
