/*
 * Reads a numeric literal one character per call and returns a DECIMAL token holding a BigDecimal
 * when a fraction was seen, otherwise an INTEGER token holding a Long or, for larger values, a
 * BigInteger.
 */
package ru.dorrara.parser.token;

import java.math.BigDecimal;
import java.math.BigInteger;

import ru.dorrara.utils.ReaderScanner;

public class NumberState implements ITokenState {
    private StringBuilder numberText = null;
    private boolean isDecimal = false;

    @Override
    public Token apply(ReaderScanner.IContext t) {
        // A dot only arrives after a digit whose lookahead saw '.' and then a digit, so numberText
        // already exists; a second dot throws.
        if(t.current() == '.') {
            if(isDecimal) throw new NumberFormatException("NumberState: error digit format");
            isDecimal = true;
            numberText.append(t.current());
            return null;
        }

        if (numberText == null) {
            numberText = new StringBuilder();
        }

        numberText.append(t.current());

        // A letter, '$', '#' or '_' right after a digit, as in '12ab', throws instead of splitting
        // into two tokens.
        if (ITokenState.isAlpha(t.next())) {
            throw new NumberFormatException("NumberState: error digit format");
        }

        // A '.' followed by a digit continues the number as a decimal; "1..10" stays a range.
        if (!ITokenState.isDigit(t.next()) && !(t.next() == '.' && !isDecimal && ITokenState.isDigit(t.next2()))) {
            // Example: for '1.5' the dot is consumed, '5' is appended and the following non-digit
            // yields DECIMAL 1.5. The string comparison below matches numeric order only because
            // both sides have 19 digits; 20 or more digits always give a BigInteger.
            if(isDecimal)
                return new Token<>(Token.TypeEnum.DECIMAL, new BigDecimal(numberText.toString()));
            // Up to 19 digits go to Long; a 19-digit value above Long.MAX_VALUE goes to
            // BigInteger.
            if(numberText.length() < 19 || (numberText.length() == 19
                    && numberText.toString().compareTo(String.valueOf(Long.MAX_VALUE)) <= 0))
                return new Token<>(Token.TypeEnum.INTEGER, Long.parseLong(numberText.toString()));
            else
                return new Token<>(Token.TypeEnum.INTEGER, new BigInteger(numberText.toString()));
        }
        return null;
    }
}
