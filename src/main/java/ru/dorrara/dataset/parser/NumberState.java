/*
 * Reads a numeric literal and yields a Long for INTEGER or a BigDecimal for DECIMAL.
 */
package ru.dorrara.dataset.parser;

import java.math.BigDecimal;

public class NumberState extends AbstractState {

    private boolean eof = false;
    private boolean isDecimal = false;
    private StringBuilder numberText = null;


    @Override
    protected void clear() {
        isDecimal = false;
        numberText = null;
    }

    @Override
    protected boolean doProcess(ReaderScaner.IContext symbol) {
        // A second '.' in one literal, as in "1.2.3", throws NumberFormatException.
        if (symbol.current() == '.') {
            if (isDecimal) {
                throw new NumberFormatException("SQLParser: error digit format");
            }
            isDecimal = true;
            this.numberText.append(symbol.current());
            return true;
        }


        // SQLParser starts this state only on a digit, so the leading '-' case is not reached.
        if (isDigit(symbol.current()) || ((numberText == null && symbol.current() == '-'))) {
            if (this.numberText == null) {
                this.numberText = new StringBuilder();
            }
            this.numberText.append(symbol.current());
            return true;
        } else if (!isAlpha(symbol.current())) {
            return false;
        } else {
            throw new NumberFormatException("SQLParser: error digit format");
        }

    }

    @Override
    protected SQLItem produceItem() {
        SQLItem retVal;
        // "3.14" gives BigDecimal 3.14 as DECIMAL and "42" gives 42L as INTEGER. Digits beyond
        // long range make parseLong throw, and process wraps that.
        if (isDecimal) {
            retVal = new SQLItem(new BigDecimal(numberText.toString()), SQLItem.ItemTypeEnum.DECIMAL);
        } else {
            retVal = new SQLItem(Long.parseLong(numberText.toString()), SQLItem.ItemTypeEnum.INTEGER);
        }
        return retVal;
    }
}
