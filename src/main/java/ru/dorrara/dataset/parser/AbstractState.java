/*
 * Base of a character-driven tokenizer for SQL text: each state collects characters from a scanner
 * context into one SQLItem. process decides whether the item is still growing or finished.
 * Subclasses supply doProcess to accept a character, produceItem to build the item and clear to
 * reset. The static helpers classify characters, and getState hands out a fresh state per item
 * type.
 */
package ru.dorrara.dataset.parser;

/**
 * Это класс для обработки состояния автомата
 * Иерархия классов - состояния автомата.
 */
public abstract class AbstractState {

    /**
     * Empty text with no type, returned for a comment that collected nothing.
     */
    public static final SQLItem EMPTY_ITEM = new SQLItem("", null);

    //очищаем внутренние поля
    protected abstract void clear();

    protected abstract boolean doProcess(ReaderScaner.IContext symbol);

    protected abstract SQLItem produceItem();

    /**
     * Returns null while doProcess accepts the character. Once doProcess refuses, or current() is
     * '\0' at end of input, the item is built and the state is reset for reuse. The refusing
     * character is not consumed here, and any failure is rethrown with the context's position.
     */
    public SQLItem process(ReaderScaner.IContext context) {
        try {
            if ((context.current() != '\0') && this.doProcess(context)) {
                return null;
            }
            SQLItem item = this.produceItem();
            //очищаем внутренние поля
            this.clear();
            return item;
        } catch (Throwable th) {
            throw new RuntimeException("[Inv-Common] - process item at, " + context, th);
        }
    }

    private static final AbstractState[] states = new AbstractState[]
            {
                    new ExpressionState(true),
                    new NumberState(),
                    new StringState(),
                    new NamedParameterState(),
                    new CommentState(),
                    new ExpressionState(false),
                    null,
                    new UnchangedState(),
                    null,
                    new QuotesState()};

    /**
     * Each call builds a new instance; DECIMAL, HINT and INDEXED_PARAMETER have no state and throw
     * IllegalArgumentException.
     */
    public static AbstractState getState(SQLItem.ItemTypeEnum itemType) {
        switch (itemType) {
            case COMMENT:
                return new CommentState();
            case TEXT_EXPRESSION:
                return new ExpressionState(true);
            case INTEGER:
                return new NumberState();
            case STRING:
                return new StringState();
            case NAMED_PARAMETER:
                return new NamedParameterState();
            case UNCHANGED:
                return new UnchangedState();
            case QUOTES:
                return new QuotesState();
            default:
                throw new IllegalArgumentException("Bad SQLItem.ItemTypeEnum: " + itemType);
        }
    }

    /**
     * Возвращает состояние разбора выражения.
     *
     * @param extractConstants выделять ли числовые константы в отдельные элементы
     */
    public static AbstractState getExpressionState(boolean extractConstants) {
        return new ExpressionState(extractConstants);
    }

    /**
     * The ASCII branch accepts space, tab, form feed, vertical tab, LF and CR; above 127 it
     * accepts no-break space and Unicode space separators.
     */
    public static boolean isSpace(char c) {
        return (c <= 127) ? ((c == 0x20) || (c == 0x9) || (c == 0xC) || (c == 0xB) || (c == 0xA) || (c == 0xD)) : ((c == 0xA0) || (Character.getType(c) == Character.SPACE_SEPARATOR));
    }

    public static boolean isAlpha(char c) {

        switch (c) {
            case '_':
            case '$':
            case '#':
                return true;
            default:
                // Apart from '_', '$' and '#', only ASCII letters pass: 'A'..'Z' in the first
                // branch and 'a'..'z' in the second, so '[' or 'é' gives false.
                return (c <= 'Z') ? ('A' <= c) : (('a' <= c) && (c <= 'z'));
        }

    }

    public static boolean isDigit(char c) {
        return ('0' <= c) && (c <= '9');
    }

    public static boolean isAlphaDigit(char c) {
        return isAlpha(c) || isDigit(c);
    }
}
