/*
 * Accumulates plain SQL text up to the start of a comment, string, quoted name, parameter or,
 * optionally, a numeric constant, and squeezes runs of repeated whitespace.
 */
package ru.dorrara.dataset.parser;

public class ExpressionState extends AbstractState {

    private StringBuilder expressionText = null;
    private char lastChar = '\0';
    private boolean extractConstants = true;

    public ExpressionState(boolean extractConstants) {
        this.extractConstants = extractConstants;
    }

    @Override
    protected void clear() {
        expressionText = null;
        lastChar = '\0';

    }

    @Override
    protected boolean doProcess(ReaderScaner.IContext symbol) {
        // With extractConstants set, a digit after a non-identifier character also ends the text.
        // In "x = 5" the 5 becomes its own item, while "col1" stays whole.
        if (this.extractConstants) {
            // A ':' followed by '=' stays in the expression, so ':=' is not taken as a parameter.
            if (((symbol.current() == '-') && (symbol.next() == '-'))
                    || ((symbol.current() == '/') && (symbol.next() == '*'))
                    || (symbol.current() == '?')
                    || (symbol.current() == '~')
                    || (symbol.current() == '"')
                    || ((symbol.current() == ':') && (symbol.next() != '='))
                    || (symbol.current() == '\'') //кавычка
                    || ((!isAlphaDigit(symbol.previous())) && (isDigit(symbol.current())))) {
                return false;
            }
        } else if ((symbol.current() == '-') && (symbol.next() == '-')
                || ((symbol.current() == '"'))
                || ((symbol.current() == '/') && (symbol.next() == '*'))
                || (symbol.current() == '?')
                || (symbol.current() == '~')
                || ((symbol.current() == ':') && (symbol.next() != '='))
                || (symbol.current() == '\'')) //кавычка
        {
            return false;
        }

        if (isSpace(symbol.current())) {
            // Only a repeat of the same whitespace character is dropped: "a  b" becomes "a b", but
            // a space followed by a tab keeps both.
            if (this.lastChar == symbol.current()) {
                return true;//повторяющиеся пробельные символы пропускаем
            } else {
                this.lastChar = symbol.current();
            }
        } else {
            this.lastChar = '\0';
        }
        if (expressionText == null) {
            expressionText = new StringBuilder();
        }
        expressionText.append(symbol.current());

        return true;
    }

    @Override
    protected SQLItem produceItem() {
        // Null when the first character already ended the expression.
        if (expressionText == null) {
            return null;
        }
        return new SQLItem(expressionText.toString(), SQLItem.ItemTypeEnum.TEXT_EXPRESSION);
    }
}
