/*
 * Writes statement text with every parameter value inlined as a literal through
 * SQLParser.value2Str, taking indexed values by a counter from 0 and named ones by the token's
 * text. Constants are always written as literals, since the unchanged mark is ignored here.
 */
package ru.dorrara.parser.maker;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.token.Token;

public class SQLMaker_WithParametersValue extends AbstractSQLMakerBase {

	private int nIndex = 0;

	@Override
	public void accept(Token t, PrepareContext c) {
		switch (t.getType()) {
			case UNCHANGED_MARK:
				break;
			case INDEXED_PARAMETER: {
				c.sp().append(SQLParser.value2Str(c.callBackParameters().getParameter(nIndex++)));
				break;
			}
			case NAMED_PARAMETER: {
				c.sp().append(SQLParser.value2Str(c.callBackParameters().getParameter(t.getValue().toString())));
				break;
			}
			case STRING:
			case INTEGER:
			case DECIMAL: {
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
