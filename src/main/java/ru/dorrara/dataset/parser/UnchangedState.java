/*
 * Collects the text between a pair of '~' delimiters into an UNCHANGED item so it reaches the
 * output as written; a '~' inside single-quoted text does not end it. "~~" produces EMPTY_ITEM,
 * which the parser discards.
 */
package ru.dorrara.dataset.parser;

/**
 * Обработка вставки неизменяющих констант в преобразуемый sql-запрос.
 *
 */

public class UnchangedState extends AbstractState {    
    public static final char DELIM = '~';

    private StringBuilder text = null;  //текст константы
    private boolean       eof  = false; //конец литерала константы
    private boolean insideStr = false;  // true - текущая позиция внутри строки, заключенной в одинарные кавычки

    @Override
    protected void clear() {
        text = null;
        eof  = false;
    }

    @Override
    protected boolean doProcess(ReaderScaner.IContext context) {
        if (eof) return false;
        // Each apostrophe flips insideStr; clear does not reset it.
        if (context.current() == StringState.quote) insideStr = !insideStr;
        
        // The opening '~' creates the buffer and the closing one sets eof; neither is stored in
        // the text.
        if ((context.current() == DELIM) && !insideStr) {
            if (text == null) {
                text = new StringBuilder();
            }
            else {
                eof = true;
            }
        }
        else {
            text.append(context.current());
        }
        return true;
    }

    @Override
    protected SQLItem produceItem() {
        if (text == null || text.length() == 0) {
            return AbstractState.EMPTY_ITEM;
        }
        else {
            return new SQLItem(text.toString(), SQLItem.ItemTypeEnum.UNCHANGED);
        }
    }
}
