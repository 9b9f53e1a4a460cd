/*
 * Writes statement text with ? markers and collects the values to bind in c.parametersValues(),
 * appending each value in the same step as its marker so list order matches marker order.
 */
package ru.dorrara.parser.maker;

import java.util.List;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.token.Token;

	public class SQLMaker_Query extends AbstractSQLMakerBase{

		/**
		 * Position of the next indexed parameter, starting at 0; named parameters are looked up by
		 * the token's text and do not advance it.
		 */
		private int nIndex = 0;

		@Override
		public void accept(Token t, PrepareContext c) {
			List<Object> parameters = c.parametersValues();
			switch (t.getType()) {
				case UNCHANGED_MARK: {
					c.setReplaceConstantMode();
					break;
				}
				case INDEXED_PARAMETER: {
					c.append(" ?");
					parameters.add(c.callBackParameters().getParameter(nIndex++));
					break;
				}
				case NAMED_PARAMETER: {
					c.append(" ?");
					parameters.add(c.callBackParameters().getParameter(t.getValue().toString()));
					break;
				}
				case INTEGER:
				case DECIMAL:
				case STRING: {
					if (c.isReplaceConstantMode()) {
						c.append(" ?");
						parameters.add(t.getValue());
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
