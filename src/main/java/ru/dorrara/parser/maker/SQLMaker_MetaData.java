/*
 * Writes statement text for metadata mode: every bind parameter, and every constant once an
 * unchanged mark has switched on replace-constant mode, is written as the literal null, so the
 * text carries no bind markers and needs no values.
 */
package ru.dorrara.parser.maker;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.token.Token;

public class SQLMaker_MetaData extends AbstractSQLMakerBase {
	@Override
	public void accept(Token t, PrepareContext c) {
		switch (t.getType()) {
			case UNCHANGED_MARK: {
				c.setReplaceConstantMode();
				break;
			}
			case INDEXED_PARAMETER:
			case NAMED_PARAMETER: {
				c.append(" null ");
				break;
			}
			case INTEGER:
			case DECIMAL:
			case STRING: {
				if (c.isReplaceConstantMode()) {
					c.append(" null ");
					break;
				} else
					c.sp().append(SQLParser.value2Str(t.getValue())).sp();
					break;
			}
			default: {
				c.sp().append(t.getValue());
				break;
			}
		}
	}
}
