/*
 * Writes statement text for explain-plan mode, where every bind parameter, and every constant once
 * an unchanged mark has switched on replace-constant mode, becomes a numbered placeholder :p1, :p2
 * and so on instead of a value.
 */
package ru.dorrara.parser.maker;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.token.Token;

public class SQLMaker_ExplainSQLPlan extends AbstractSQLMakerBase {
	/**
	 * Starts at 1, so the first placeholder is :p1.
	 */
	private int nIndex = 1;

	@Override
	public void accept(Token t, PrepareContext c) {
		switch (t.getType()) {
			case UNCHANGED_MARK: {
				c.setReplaceConstantMode();
				break;
			}
			case INDEXED_PARAMETER:
			case NAMED_PARAMETER: {
				c.append(" :p").append(nIndex++);
				break;
			}
			case INTEGER:
			case DECIMAL:
			case STRING: {
				if (c.isReplaceConstantMode()) {
					c.append(" :p").append(nIndex++);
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
