/*
 * Builds the INSERT for an entity and, when columns must come back, wraps it in an anonymous
 * PL/SQL block. Insertable columns become IN placeholders. Columns with a sequence name get NVL so
 * that a null value takes the sequence's NEXTVAL. Returning columns without a sequence value go
 * into RETURNING ... INTO. Returning sequence columns are read after the insert with CURRVAL. The
 * placeholder order, from inserted values to RETURNING values to sequence values, matches the
 * order of propertySetList and propertyRetList.
 */
package ru.dorrara.meta.impl.work;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.dorrara.datacall.CallException;
import ru.dorrara.meta.IEntityColumn;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.S;

public class DBWork_Insert<P> extends AbstractDMLWorkBase<P> 
{
    
    public DBWork_Insert( IEntityMetaData entityMetaData, TaskContext tc ) throws CallException
    {
        super(entityMetaData, tc);
    }

    @Override
    protected String prepareSQLText( IEntityMetaData entityMetaData, Object param )
    {
        Map<String, IEntityProperty<P, ?>> columnsMap = entityMetaData.getColumnsMap();

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(entityMetaData.getTableName()).append("(");
        int nCount = 0;
        List<String> valuesPart = new ArrayList<>();
        for( Map.Entry<String, IEntityProperty<P, ?>> e : columnsMap.entrySet() )
        {
            IEntityColumn   columnInfo =  e.getValue().getColumnInfo();

            // Non-insertable columns get no placeholder and no set-list entry.
            if( columnInfo.isInsertable() )
            {
                sb.append(columnInfo.getName()).append(",");

                propertySetList.add(e.getValue());

                // A sequence column with sequence S gives "NVL( ?, S.NEXTVAL )", so a null from
                // the bean takes the next sequence value.
                if( S.isNullOrEmpty(columnInfo.getSequenceName()) )
                {
                    valuesPart.add("?");
                }
                else
                {
                    valuesPart.add("NVL( ?, " + columnInfo.getSequenceName() + ".NEXTVAL )");
                }

                nCount++;
            }
        }

        // Replaces the trailing comma after the last column name with the closing parenthesis.
        sb.setCharAt(sb.length() - 1, ')');
        sb.append(" VALUES ( ");

        for( String s : valuesPart )
        {
            sb.append(s).append(',');
        }

        sb.setCharAt(sb.length() - 1, ')');

        // nCount is reused from here on to count the columns in the RETURNING clause.
        nCount = 0;

        List<IEntityProperty<P, ?>> seqRetValue = null;

        //Проверка на RETURNING
        for( Map.Entry<String, IEntityProperty<P, ?>> e : columnsMap.entrySet() )
        {
            IEntityColumn columnInfo = e.getValue().getColumnInfo();

            if( columnInfo.isReturningOnInsert() )
            {
                // Sequence-valued returning columns are not placed in RETURNING; they are read
                // later through CURRVAL.
                if( columnInfo.isSequenceValue() )
                {
                    if( seqRetValue == null )
                    {
                        seqRetValue = new ArrayList<>();
                    }
                    seqRetValue.add(e.getValue());
                }
                else
                {
                    propertyRetList.add(e.getValue());
                    if( nCount == 0 )
                    {
                        sb.append(" RETURNING ");
                    }
                    sb.append(columnInfo.getName()).append(',');
                    nCount++;
                }
            }
        }

        if( seqRetValue != null )
        {
            // Added after the RETURNING columns, matching the order of the CURRVAL placeholders at
            // the end of the block.
            propertyRetList.addAll(seqRetValue);
        }

        // Example with ID (sequence S, returning) and NAME insertable and CREATED returning only:
        // "BEGIN \nINSERT INTO T(ID,NAME) VALUES ( NVL( ?, S.NEXTVAL ),?) RETURNING CREATED  INTO
        // ? ;\n? := S.CURRVAL;\nEND;", with IN 0 and 1 and OUT 2 (CREATED) and 3 (ID).
        if( nCount > 0 || seqRetValue != null )
        {
            sb.insert(0, "BEGIN \n");

            if( nCount > 0 )
            {

                // Overwrites the comma after the last RETURNING column.
                sb.setCharAt(sb.length() - 1, ' ');

                sb.append(" INTO ");

                // One INTO placeholder per RETURNING column; the post-decrement loop runs exactly
                // nCount times.
                while( nCount-- > 0 )
                {
                    sb.append("?,");
                }

                sb.setCharAt(sb.length() - 1, ' ');
            }

            sb.append(';');

            if( seqRetValue != null )
            {
                // These placeholders come after the RETURNING ones, which matches the order in
                // propertyRetList, where sequence columns are added last.
                seqRetValue.forEach(c -> sb.append('\n').append("? := ").append(c.getColumnInfo().getSequenceName()).append(".CURRVAL;"));
            }

            sb.append("\nEND;");
        }
        
        return sb.toString();
    }
}
