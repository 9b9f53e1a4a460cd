/*
 * Reads a single-quoted SQL string literal in which a doubled quote stands for one quote,
 * returning a STRING token whose value drops the outer quotes and collapses doubled quotes.
 */
package ru.dorrara.parser.token;

import ru.dorrara.utils.ReaderScanner;

public class StringState implements ITokenState {
    public static final char QUOTE = "'".charAt(0);

    private boolean begin = false;
    private boolean eof = false;
    private boolean skipNext = false;

    private StringBuilder text = null;

    @Override
    public Token apply(ReaderScanner.IContext t) {
        // Trace for 'it''s': the first quote sets begin; the first quote of the inner pair sees a
        // quote next and sets skipNext; the second clears it; the last quote, with no quote after
        // it, sets eof.
        if (t.current() == QUOTE) {
            if (!begin) {
                begin = true;
            } else {
                if (this.skipNext) {
                    this.skipNext = false;
                } else {
                    if (t.next() == QUOTE) {
                        this.skipNext = true;
                    } else {
                        this.eof = true;
                    }
                }
            }
        }

        if (text == null) {
            text = new StringBuilder();
        }

        // The closing quote is appended before returning so produceItem can strip it together with
        // the opening one.
        text.append(t.current());

        if (eof) {
            return produceItem();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Token produceItem() {
        String s = null;
        if (text == null || text.length() == 0) {
            s = "";
        } else {
            // Removing the first and last characters drops the outer quotes; replace then turns
            // each remaining doubled quote into one.
            text.deleteCharAt(0);
            text.deleteCharAt(text.length() - 1);
            s = text.toString();
            s = s.replace("''", "'");
        }
        return new Token<>(Token.TypeEnum.STRING, s);
    }
}
