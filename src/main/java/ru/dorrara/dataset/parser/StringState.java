/*
 * Collects a single-quoted literal one character at a time, keeping both quotes, and produces a
 * STRING item with the outer quotes removed and each doubled apostrophe turned into one.
 */
package ru.dorrara.dataset.parser;

/**
 * Разбор текста в одинарных кавычках.
 *
 */
public class StringState extends AbstractState {
	public static final char quote = "'".charAt(0);

    private boolean       begin       = false; //начало литерала констатнты
    private boolean       eof         = false; //конец литерала константы
    private boolean       skipNext    = false; //в строке встретился экранированный апостроф
    private StringBuilder text        = null;  //текст литерала
    
    @Override
    protected void clear() {
        text  = null;
        eof   = false;
        begin = false;
    }

    @Override
    protected boolean doProcess(ReaderScaner.IContext context) {
        // After the closing quote, the next call returns false without taking the character, which
        // ends the token.
        if (eof) return false;
        
        if (context.current() == quote) {
            if (!begin) {
                begin = true;
            }
            else if (skipNext) {
                skipNext = false;
            }
            else if (context.next() == quote) {
                // For a doubled apostrophe, the first quote sets skipNext and the second clears
                // it, so neither one closes the literal.
                skipNext = true;
            }
            else {
                eof = true;
            }
        }

        if (text == null) {
            text = new StringBuilder();
        }
        text.append(context.current());
        return true;
    }

    @Override
    protected SQLItem produceItem() {
        String value = null;
        if (text == null || text.length() == 0) {
        	value = "";
        }
        else {
            // Removes the opening and closing quotes. Example: 'it''s' gives it''s, which the next
            // step turns into it's.
            text.deleteCharAt(0);
            text.deleteCharAt(text.length() - 1);
            value = text.toString();
            value = value.replace(quote + "" + quote, "" + quote);
        }
        return new SQLItem(value, SQLItem.ItemTypeEnum.STRING);
    }
}
