/*
 * Streams characters from a reader through a three-character window of previous, current and next,
 * and calls the listener once per position until input ends or it answers STOP. Carriage returns
 * are dropped, and line and column counters are kept as characters are read.
 */
package ru.dorrara.dataset.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class ReaderScaner {
    public enum ProcessResultEnum {OK, STOP}

    private final IScanerListener listener;
    private final Reader reader;
    private int lineNum = 0;
    private int symbNum = 0;
    private final Context context = new Context();

    private class Context implements IContext {
        /**
         * The slots are previous, current and next; previous starts as '\n' so the first character
         * looks like the start of a line.
         */
        private final char[] ch = new char[]{'\n', '\0', '\0'};

        public Context() {
        }

        @Override
        public char current() {
            return ch[1];
        }

        @Override
        public char next() {
            return ch[2];
        }

        @Override
        public char previous() {
            return ch[0];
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
            return "sc: p = " + ch[0] + ", с = " + ch[1] + ", n = " + ch[2] + ", line = " + lineNum + ", symb = " + symbNum;
        }

    }

    public interface IContext {
        char current();

        char next();

        char previous();

        int lineNum();

        int symbNum();
    }

    public interface IScanerListener {
        ReaderScaner.ProcessResultEnum process(IContext symbol);
    }

    public ReaderScaner(Reader reader, IScanerListener listener) {
        if ((reader == null) || (listener == null)) {
            throw new IllegalArgumentException("ReaderScaner: reader or listener is null");
        }
        // read pulls one character per call, so any other reader is wrapped in a BufferedReader.
        if ((reader instanceof BufferedReader) || (reader instanceof java.io.StringReader)) {
            this.reader = reader;
        } else {
            this.reader = new BufferedReader(reader);//буферизация чтения
        }
        this.listener = listener;
    }

    public void process() {
        try {
            context.ch[1] = read();
            context.ch[2] = read();
            // The loop tests previous, not current, so the listener gets one last call with
            // current() == '\0' at end of input, letting a state flush its item. Empty input gives
            // exactly that one call.
            while ((context.ch[0] != '\0') && (listener.process(context) != ProcessResultEnum.STOP)) {
                context.ch[0] = context.ch[1];
                context.ch[1] = context.ch[2];
                context.ch[2] = read();
            }
        } catch (IOException ex) {
            throw new RuntimeException("ReaderScaner: error on read from reader", ex);
        }
    }

    private char[] _ch = new char[1];

    /**
     * Because the window reads one ahead, lineNum and symbNum describe the next() character, not
     * current(). '\r' is skipped, so CRLF counts as one line break.
     */
    private char read() throws IOException {
        while (true) {
            if (reader.read(_ch) == -1) {
                //в конце файла возвращаем \0
                return '\0';
            } else if (_ch[0] == '\r') {
                continue;

            } else if (_ch[0] == '\n') {
                lineNum++;
                symbNum = 0;
            } else {
                symbNum++;
            }

            return _ch[0];
        }
    }

}
