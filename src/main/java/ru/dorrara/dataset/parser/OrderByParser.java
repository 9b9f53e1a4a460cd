package ru.dorrara.dataset.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.dorrara.utils.ReaderScanner;
import ru.dorrara.utils.S;

/**
 * Splits an ORDER BY list into items on top-level commas, ignoring commas inside parentheses and
 * comments.
 */
public class OrderByParser {

    private static class ParenthesisState implements IState {

        private boolean eol = false;
        private int level = 1;

        @Override
        public boolean process(ReaderScanner.IContext symbol) {
            if (eol) {
                return true;
            }
            if (symbol.current() == '(') {
                level++;
            } else if (symbol.current() == ')') {
                // The state is created on the opening '(' itself, so level reaches 2 there and
                // drops back to 1 at the matching ')'.
                eol = --level == 1;
            }
            // Returns true only on the call after the closing symbol. Until then, commas are not
            // treated as separators.
            return false;
        }
    }

    private static class CommentState implements IState {

        private boolean first = true;
        private boolean eof = false;
        private boolean multiLine = false;

        public CommentState() {
        }


        @Override

        public boolean process(ReaderScanner.IContext symbol) {
            if (eof) {
                return true;
            }
            if (first) {
                multiLine = (symbol.current() == '/') && (symbol.next() == '*');//next() - следующий символ от исходной строки sql
                first = false;
            }
            if (multiLine) {
                if ((symbol.previous() == '*') && (symbol.current() == '/')) {
                    eof = true;
                }
            } else if (symbol.current() == '\n') {
                eof = true;
            }
            return false;
        }
    }


    private interface IState {
        boolean process(ReaderScanner.IContext symbol);
    }

    public static List<String> parseAndGetColumnsList(String orderBy) {
        if (S.isNullOrEmpty(orderBy)) {
            return Collections.emptyList();

        }
        // With no comma there is one item, returned untrimmed and in a fixed-size list.
        if (orderBy.indexOf(',') == -1) {
            return Arrays.asList(orderBy);
        }
        final List<String> retList = new ArrayList<>();
        IState state = null;
        StringBuilder sb = new StringBuilder();
        // Stays true outside any state; inside one, it takes the value returned by process.
        boolean add = true;

        for (ReaderScanner.IContext c : ReaderScanner.newIterable(orderBy)) {
            if (state == null) {
                if (((c.current() == '/') && (c.next() == '*')) || ((c.current() == '-') && (c.next() == '-'))) {
                    state = new CommentState();
                } else if (c.current() == '(') {
                    state = new ParenthesisState();
                }
            }
            if (state != null) {
                add = state.process(c);
                if (add) {
                    state = null;//очередное состояние завершено, сбросим его
                }
            }
            if (add && (c.current() == ',')) {
                // Empty items are kept: "a,,b" gives "a", "", "b".
                retList.add(sb.toString().trim());
                sb = new StringBuilder();
                continue;
            }
            sb.append(c.current());
        }
        // The tail is always added, so a trailing comma yields a final empty string.
        retList.add(sb.toString().trim());
        return retList;
    }

    private OrderByParser() {
    }

    public static void main(String[] args) {
        String test2 = "CASE WHEN dTrcDoc < Date '2013-12-14' AND cNalFlag IS NOT NULL THEN 5 WHEN dTrcDoc < Date '2013-12-14' AND iTrcPriority > 3 THEN iTrcPriority - 1 ELSE iTrcPriority END, dTrcCreate, iTrcNum, iTrcANum,(to_char(nvl(PARENT_ID,int_id) ,'fm099999999')||to_char(nvl(parent_id,'000000000'),'fm099999999')), 1, 2, 3, (3), 2, dTrcDoc/*,21*/, c(1,1) s, iTrcANum(1,2),,, ";
        String test = "2, dTrcDoc/*,21*/, c(1,1) s, iTrcANum(1,2),,,";
        try {
            List<String> parts = parseAndGetColumnsList(test2);
            parts.forEach(System.out::println);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }
}
