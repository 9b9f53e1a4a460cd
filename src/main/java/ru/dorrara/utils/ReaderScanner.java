/*
 * Walks a string one character at a time for a parser. Each call to the iterator's next advances a
 * shared position and returns the same context object, whose methods read the text around that
 * position. The line and symbol counters change as each character is passed, so a caller must read
 * the context before it advances again.
 */
package ru.dorrara.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ru.dorrara.dataset.parser.ReaderScaner;

/**
 * Посимвольный обход текста с контекстом (предыдущий, текущий, следующий символ, номер строки
 * и символа), как у dataset.parser.ReaderScaner, но в виде Iterable. '\r' пропускается; за
 * концом текста next() и previous() до начала дают '\0', текущим '\0' не бывает.
 */
public final class ReaderScanner {

    /**
     * Тот же контекст символа, что у ReaderScaner.
     */
    public interface IContext extends ReaderScaner.IContext {
        /**
         * Символ через один после текущего ('\0' за концом текста).
         */
        char next2();
    }

    private ReaderScanner() {
    }

    public static Iterable<IContext> newIterable(String text) {
        // Carriage returns are removed up front so that a CRLF line end counts as one newline;
        // null text becomes empty and gives an iterator with no elements.
        final String s = text == null ? "" : text.replace("\r", "");
        // Each call to iterator starts a fresh walk at position -1, so the iterable can be walked
        // more than once.
        return () -> new Iterator<IContext>() {
            private int pos = -1;
            private int lineNum = 0;
            private int symbNum = 0;

            // One context instance is shared by all steps and reads pos, lineNum and symbNum live
            // rather than copying them.
            private final IContext context = new IContext() {
                @Override
                public char current() {
                    return s.charAt(pos);
                }

                @Override
                public char next() {
                    return pos + 1 < s.length() ? s.charAt(pos + 1) : '\0';
                }

                @Override
                public char next2() {
                    return pos + 2 < s.length() ? s.charAt(pos + 2) : '\0';
                }

                @Override
                public char previous() {
                    // At the first character pos is 0, so there is no previous character and '\0'
                    // is returned.
                    return pos > 0 ? s.charAt(pos - 1) : '\0';
                }

                @Override
                public int lineNum() {
                    return lineNum;
                }

                @Override
                public int symbNum() {
                    return symbNum;
                }

                @Override
                public String toString() {
                    return "sc: p = " + previous() + ", c = " + current() + ", n = " + next() + ", line = " + lineNum + ", symb = " + symbNum;
                }
            };

            @Override
            public boolean hasNext() {
                // Before the first next, pos is -1, so any non-empty text has a first element.
                return pos + 1 < s.length();
            }

            @Override
            public IContext next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                pos++;
                if (s.charAt(pos) == '\n') {
                    lineNum++;
                    symbNum = 0;
                } else {
                    symbNum++;
                }
                return context;
            }
        };
    }

}
