package ru.dorrara.parser.maker;

import java.util.List;
import java.util.function.Function;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.token.Token;

/**
 * Like the plain query maker, but collects functions that read values at bind time, so the SQL can
 * be reused with new values.
 */
public class SQLMaker_QueryEx extends AbstractSQLMakerBase {

	private int nIndex = 0;

	@Override
	public void accept(Token t, PrepareContext c) {
		List<Function> parameters = (List) c.parametersValues();
		switch (t.getType()) {
			case UNCHANGED_MARK: {
				c.setReplaceConstantMode();
				break;
			}
			case INDEXED_PARAMETER: {
				c.append(" ?");
				// A copy is needed because the lambda must capture a fixed value, not the changing
				// field; indexes start at 0 as in the plain query maker.
				int index = nIndex++;
				parameters.add(o -> c.callBackParameters().getParameter(index));
				break;
			}
			case NAMED_PARAMETER: {
				c.append(" ?");
				String name = (String)t.getValue();
				parameters.add(o -> c.callBackParameters().getParameter(name));
				break;
			}
			case INTEGER:
			case DECIMAL:
			case STRING: {
				if (c.isReplaceConstantMode()) {
					c.append(" ?");
					parameters.add(o -> t.getValue());
					break;
				}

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
