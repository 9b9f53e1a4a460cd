/*
 * Reads a named parameter by skipping the leading ':' and collecting identifier characters and
 * dots into its name; ":p.id " yields NAMED_PARAMETER "p.id".
 */
package ru.dorrara.dataset.parser;

public class NamedParameterState extends AbstractState {
	private boolean eof = false;
	private StringBuilder parameterName = null;

	@Override
	protected void clear() {		
		parameterName = null;
		eof = false;	
	}

	@Override
	protected boolean doProcess(ReaderScaner.IContext symbol) {
		// The colon is skipped only before any name character, so a second ':' ends the parameter.
		if ((parameterName == null) && (symbol.current() == ':')) {
			return true;
		}
		if (isAlphaDigit(symbol.current()) || symbol.current() == '.') {
			if (parameterName == null) {
				parameterName = new StringBuilder();
			}
			parameterName.append(symbol.current());
			return true;
		}
		return false;
	}

	@Override
	protected SQLItem produceItem() {
		return new SQLItem(parameterName.toString(), SQLItem.ItemTypeEnum.NAMED_PARAMETER);
	}
}
