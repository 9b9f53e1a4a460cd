/*
 * Supplies the UPDATE text for the inherited DML work: updatable columns go into SET, ID
 * properties into WHERE, and columns marked returning-on-update into a RETURNING ... INTO clause.
 * While building the text it fills propertySetList and propertyRetList in the same order as the ?
 * markers, so each property can be bound by position.
 */
package ru.dorrara.meta.impl.work;

import java.util.List;
import java.util.Map;

import ru.dorrara.datacall.CallException;
import ru.dorrara.meta.IEntityColumn;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;

public class DBWork_Update<P> extends AbstractDMLWorkBase<P> {

	public DBWork_Update(IEntityMetaData entityMetaData, TaskContext tc) throws CallException {
		super(entityMetaData, tc);
	}

	@Override
	protected String prepareSQLText(IEntityMetaData entityMetaData, Object param) {
		Map<String, IEntityProperty<P,?>> columnsMap    = entityMetaData.getColumnsMap();
		StringBuilder                     sb            = new StringBuilder();

		sb.append("UPDATE ").append(entityMetaData.getTableName()).append(" SET \n");

		int nCount  = 0;

		for (Map.Entry<String, IEntityProperty<P,?>> e : columnsMap.entrySet()) {
			IEntityColumn columnInfo = e.getValue().getColumnInfo();

			if (columnInfo.isUpdateable()) {
				sb.append(columnInfo.getName()).append(" = ?,");
				propertySetList.add(e.getValue());

				nCount++;
			}
		}
		// Turns the trailing comma of the SET list into a space.
		sb.setCharAt(sb.length() - 1, ' ');

		sb.append("\nWHERE null is null");

		for (IEntityProperty<P, ?> e : (List<IEntityProperty<P, ?>>) entityMetaData.getIDList()) {
			sb.append(" AND ").append(e.getName()).append(" = ? ");
			propertySetList.add(e);
		}

		nCount = 0;

		for (Map.Entry<String, IEntityProperty<P,?>> e : columnsMap.entrySet()) {
			IEntityColumn columnInfo = e.getValue().getColumnInfo();

			if(columnInfo.isReturningOnUpdate()) {
				if(nCount == 0)
					sb.append(" returning ");

				sb.append(columnInfo.getName()).append(',');
				propertyRetList.add(e.getValue());

				nCount++;
			}
		}

		// With returning columns the statement is wrapped in a block, e.g. SET column A, id ID and
		// returned B give roughly begin UPDATE T SET A = ? WHERE null is null AND ID = ? returning
		// B into ? ; end;.
		if (nCount > 0) {
			sb.setCharAt(sb.length() - 1, ' ');
			sb.append(" into ");

			while(nCount-- > 0)
				sb.append("?,");

			sb.setCharAt(sb.length() - 1, ' ');
			sb.insert(0, "begin ");
			sb.append("; end;");
		}
		return sb.toString();
	}
}
