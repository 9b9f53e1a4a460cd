/*
 * Reduces a stream of parsed SQL items to a flat list of words, then walks that list with two
 * alternating states to fill an ExprInfo with whether the query has WHERE and ORDER BY, its FROM
 * table and alias, and a mysterious flag for shapes it cannot read simply. A three-slot Context
 * gives the states the current word and one word of lookahead. WordState runs until FROM, and
 * FromState collects table tokens until a clause keyword. Control switches to the other state each
 * time the active one declines a word. analyze consumes the iterator given to the constructor, so
 * a second call sees it exhausted.
 */
package ru.dorrara.dataset.parser.anlzr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import ru.dorrara.dataset.parser.ExprInfo;
import ru.dorrara.dataset.parser.SQLItem;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Description: Helping utility to analyze a SQL-query
 */
public class SQLAnalyzerHelper {

    /**
     * Sliding window over the word list: slot 0 holds the previous word, 1 the current and 2 the
     * next. Words are upper-cased on entry so keyword tests can use equals, and null stays null.
     */
    private class Context {

        private final String[] s = new String[]{null, null, null};

        public Context(String firstWord, String secondWord) {
            s[1] = firstWord == null ? null : firstWord.toUpperCase();
            s[2] = secondWord == null ? null : secondWord.toUpperCase();
        }

        public String current() {
            return s[1];
        }

        public String next() {
            return s[2];
        }

        public String previous() {
            return s[0];
        }

        /**
         * Shifts the window by one word, dropping the old previous word.
         */
        public void move(String val) {
            s[0] = s[1];
            s[1] = s[2];
            s[2] = val == null ? null : val.toUpperCase();
        }
    }

    /**
     * A state returns false from process when the current word belongs to the other state; finish
     * then writes what it gathered into the ExprInfo.
     */
    private abstract class AbstractState {

        public abstract boolean process(Context context);

        public abstract void finish(ExprInfo exprInfo);
    }

    /**
     * Scans words outside the FROM clause, noting WHERE and ORDER BY, and gives up control at
     * FROM.
     */
    private class WordState extends AbstractState {

        private boolean hasOrderBy = false;
        private boolean hasWhere = false;

        @Override
        public boolean process(Context context) {
            if ("FROM".equals(context.current())) {
                return false;
            } else if ("ORDER".equals(context.current()) && "BY".equals(context.next())) {
                hasOrderBy = true;
            }
            if ("WHERE".equals(context.current())) {
                hasWhere = true;
            }
            return true;
        }

        @Override
        public void finish(ExprInfo exprInfo) {
            // Only turns flags on, never off, so a keyword seen in an earlier WordState segment is
            // kept after a later segment without it.
            if (!exprInfo.isHasOrderBy()) {
                exprInfo.setHasOrderBy(hasOrderBy);
            }
            if (!exprInfo.isHasWhere()) {
                exprInfo.setHasWhere(hasWhere);
            }
        }
    }

    /**
     * Collects every word after FROM, commas included, up to the next clause keyword.
     */
    private class FromState extends AbstractState {

        private List<String> tables;

        @Override
        public boolean process(Context context) {
            // FROM starts a fresh list. This state is entered only when WordState hands over on
            // FROM, so every later word here finds the list already made.
            if ("FROM".equals(context.current())) {
                if (tables != null) {
                    throw new IllegalStateException("tables is not null");
                }
                tables = new ArrayList<>();
            } else if (U.in(context.current(), "WHERE", "HAVING")) {
                return false;
            } else if ("ORDER".equals(context.current()) && "BY".equals(context.next())) {
                return false;
            } else if ("GROUP".equals(context.current()) && "BY".equals(context.next())) {
                return false;
            } else if ("CONNECT".equals(context.current()) && "BY".equals(context.next())) {
                return false;
            } else {
                tables.add(context.current());
            }

            return true;
        }

        @Override
        public void finish(ExprInfo exprInfo) {
            // For "FROM dual x" the list is [DUAL, X]: the first entry becomes the table and the
            // last the alias. "FROM a, b" gives [A, ",", B], three entries, so the query is marked
            // mysterious instead.
            if (tables != null && !tables.isEmpty()) {
                if (!exprInfo.isMysterious()) {
                    if (tables.size() < 3) {
                        exprInfo.setMysterious(false);
                        exprInfo.setTableFrom(tables.get(0));
                        if (tables.size() > 1) {
                            exprInfo.setAlias(tables.get(tables.size() - 1));
                        }
                    } else {
                        exprInfo.setMysterious(true);
                    }
                }
            }
            // Cleared so that a later FROM would open a new list rather than trip the check in
            // process.
            tables = null;
        }
    }

    private final Iterator<SQLItem> iterator;

    public SQLAnalyzerHelper(Iterator<SQLItem> iterator) {
        this.iterator = Objects.requireNonNull(iterator, "items is null");
    }

    // Splits a word into parts, keeping each comma as a separate item
    private List<String> byComma(String expr) {
        StringBuilder sb = null;
        List<String> ls = new ArrayList<>();
        for (int i = 0; i < expr.length(); i++) {
            char ch = expr.charAt(i);
            // A comma flushes any pending text and is added on its own, so "a,,b" yields [a, ",",
            // ",", b] with no empty strings.
            if (ch == ',') {
                if (sb != null) {
                    ls.add(sb.toString());
                    sb = null;
                }
                ls.add(",");
            } else {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(ch);
            }
        }
        if (sb != null) {
            ls.add(sb.toString());
        }
        return ls;
    }

    private void analyzeExpr(String expr, List<String> words) {
        if (expr.charAt(0) == '"' && S.lastChar(expr) == '"') {
            words.add(expr);
        } else {
            // Otherwise splits on runs of whitespace, then each piece at commas via byComma, so
            // "r.a,r.b DESC" becomes r.a , r.b DESC.
            words.addAll(
                    Stream.of(expr.split("\\s+"))
                    .filter(S::isNotNullOrEmpty).<String>flatMap(s -> byComma(s).stream()).collect(Collectors.toList()));
        }
    }

    /**
     * Reads all remaining items in one pass, then runs the state machine once over the collected
     * words; a new ExprInfo is returned on each call.
     */
    public ExprInfo analyze() {
        ExprInfo exprInfo = new ExprInfo();

        //
        //Test hasWhere (use WordState)
        //Test hasOrderBy (use WordState)
        //Test tableFrom (use FromState)
        //Test alias (use FromState)
        //Test mysterious
        List<String> words = new ArrayList<>();
        while (iterator.hasNext()) {
            //loop 1. Fill texts
            SQLItem currentItem = iterator.next();

            switch (currentItem.getType()) {
                case INDEXED_PARAMETER:
                case NAMED_PARAMETER:
                    // Parameters and literals each count as one word, with "?" when the item
                    // carries no value, so the words after them keep their order.
                    words.add(currentItem.getValue() == null ? "?" : currentItem.getValue().toString());
                    break;
                case TEXT_EXPRESSION:
                    analyzeExpr(currentItem.getValue().toString(), words);
                    break;
                case COMMENT:
                    // Only comments opening with this marker contribute. The markers are replaced
                    // by spaces and the inner text is split like ordinary text; all other comments
                    // are dropped.
                    if (currentItem.getValue() != null && currentItem.getValue().toString().startsWith("/*ob#")) {
                        String s = currentItem.getValue().toString();
                        s = s.replace("/*ob#", " ");
                        s = s.replace("#ob*/", " ");
                        analyzeExpr(s, words);
                    }
                    break;
                case DECIMAL:
                case STRING:
                case INTEGER:
                    words.add(currentItem.getValue() == null ? "?" : currentItem.getValue().toString());
                    break;
                default:
                    //do nothing
                    break;
            }
        }

        //check mysterious:
        boolean mysterious = words.stream().filter(w -> "FROM".equalsIgnoreCase(w)).count() > 1
                || words.stream().filter(w -> "WHERE".equalsIgnoreCase(w)).count() > 1;
        // More than one FROM or WHERE, in any case, sets mysterious and skips the state pass,
        // leaving the other fields as a new ExprInfo has them.
        exprInfo.setMysterious(mysterious);
        if (!mysterious) {
            //not mysterious: process it
            WordState ws = new WordState();
            FromState fs = new FromState();
            AbstractState as = ws;
            // Two trailing nulls pad the lookahead. The loop processes words[i-2] before moving
            // words[i] into the window, so with n real words i runs to n+1 and each real word is
            // current exactly once. The nulls match no keyword.
            words.add(null);
            words.add(null);
            Context context = new Context(words.get(0), words.get(1));
            for (int i = 2; i < words.size(); i++) {
                // A declining state is finished and the other state processes the same word, so
                // FROM opens the table list and WHERE or ORDER sets its flag in WordState.
                if (!as.process(context)) {
                    as.finish(exprInfo);
                    as = as == ws ? fs : ws;
                    as.process(context);
                }
                context.move(words.get(i));
            }
            // The state still active at the end of input is finished here, e.g. FromState when the
            // query ends after its table list.
            as.finish(exprInfo);
        }

        return exprInfo;
    }

    /**
     * Records the positions of the first SELECT, the first FROM and every comma between them, and
     * returns true when two neighbouring positions are more than two apart, so some select item
     * spans several words. "SELECT a b FROM" gives 0 and 3, true; "SELECT a, b FROM" gives 0, 2,
     * 4, false.
     */
    private boolean isSelectAlias(List<String> words) {
        int select = words.indexOf(words.stream().filter(w -> "SELECT".equalsIgnoreCase(w)).findFirst().orElse(null));
        int from = words.indexOf(words.stream().filter(w -> "FROM".equalsIgnoreCase(w)).findFirst().orElse(null));
        if (select == -1 || from == -1 || select >= from) {
            return false;
        } else {
            TreeSet<Integer> indexes = new TreeSet<>();
            indexes.add(select);
            indexes.add(from);
            IntStream.range(0, words.size()).filter(i -> words.get(i).equals(",") && i > select && i < from).forEach(indexes::add);
            int prevIndex = -1;
            for (Integer index : indexes) {
                if (prevIndex != -1 && Math.abs(index - prevIndex) > 2) {
                    return true;
                }
                prevIndex = index;
            }
        }
        return false;
    }

    public static void main(String[] args) {
        try {
            new SQLParser("SELECT 1, r.IDSMR, r.CACCACC, r.CACCCUR, r.CIDTYPE, r.DACCRESP, r.CIDEDIT, USR.CUSRNAME, r.ROWID\n\t FROM \"ACC_RESP_H\" r, USR\n\t WHERE USR.CUSRLOGNAME(+)=r.CIDEDIT\n         ORDER BY 1, r.DACCRESP DESC, 2 ");
            // Here the words are SELECT 12 FROM DUAL X ORDER BY 1, giving table DUAL, alias X,
            // ORDER BY set and WHERE not.
            SQLParser p1 = new SQLParser("select 12 from dual x order by 1");
            SQLAnalyzerHelper ah = new SQLAnalyzerHelper(p1.iterator());
            ah.analyze();
            System.out.println("end;");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }
}
