/*
 * Captures a double-quoted name whole, quotes included, and returns it as TEXT_EXPRESSION.
 */
package ru.dorrara.dataset.parser;

public class QuotesState extends AbstractState {

    private StringBuilder expressionText = null;
    private boolean eof = false;

    @Override
    protected void clear() {
        expressionText = null;
        eof = false;

    }

    @Override
    protected boolean doProcess(ReaderScaner.IContext symbol) {
        if (eof) {
            return false;
        }


        // The first character, the opening quote, is stored without a check. The next '"' closes
        // the item and is appended, and the call after it returns false.
        if (expressionText == null) {
            expressionText = new StringBuilder();

        } else if (symbol.current() == '"') {
            eof = true;
        }

        expressionText.append(symbol.current());
        return true;
    }

    @Override
    protected SQLItem produceItem() {
        if (expressionText == null) {
            return null;
        }
        return new SQLItem(expressionText.toString(), SQLItem.ItemTypeEnum.TEXT_EXPRESSION);
    }
}
