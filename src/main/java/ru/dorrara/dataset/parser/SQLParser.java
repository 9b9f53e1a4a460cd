/*
 * Splits SQL or PL/SQL text into a list of SQLItem tokens and rebuilds variants of the statement
 * from that list. The constructor wraps ORDER BY clauses (SQL only) in marker comments and hands
 * the text to a ReaderScaner, which later calls process back with a context. process picks a state
 * from the current character and appends each finished item to itemList. checkAndParse runs the
 * scan and postProcess once, on first use by iterator or any prepare method, and postProcess
 * removes inv-comments and reads the replace_constants flag from them. Each prepare method then
 * walks the items, writing placeholders, values or nulls, and uncommentOrderBy strips the markers
 * and '~' characters from the result.
 */
package ru.dorrara.dataset.parser;

import java.io.StringReader;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.parser.anlzr.SQLAnalyzerHelper;
import ru.dorrara.utils.S;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Класс разбора SQL или PL-SQL посредством ReaderScaner.
 */

public class SQLParser implements Iterable<SQLItem>, ReaderScaner.IScanerListener {
    /**
     * SQL turns on ORDER BY wrapping and integer-literal detection and is passed on to the
     * expression state; PL_SQL turns off the first two.
     */
    public enum Lang {SQL, PL_SQL};

    private final ReaderScaner scaner;
    /**
     * Tokens in source order: filled by process during the scan, pruned by postProcess, read by
     * every prepare method and by analyze.
     */
    private final List<SQLItem> itemList = new LinkedList<>();
    private final Lang          lang;

    /**
     * The state consuming the current token; null between tokens, which makes process choose a new
     * state from the current character.
     */
    private AbstractState currentState;
    /**
     * Set only after both the scan and postProcess have run, so they run at most once; nothing
     * resets it, so the list always reflects the text given to the constructor.
     */
    private boolean       parsed            = false; //явялется ли результат разбора потока текущим
    /**
     * True by default; an inv-comment with replace_constants=false clears it, and then every
     * prepare method except prepareSqlWithParametersValue and prepareSql4MetaData writes literals
     * inline instead of as placeholders.
     */
    private boolean       replaceConstants  = true;

    public SQLParser(String sql) {
        this(sql, Lang.SQL);
    }

    public SQLParser(String sql, Lang lang) {
        this.lang = lang;
        // Wrapping has to happen before the reader is built, because the scanner only ever sees
        // the rewritten string.
        sql = commentOrderBy(sql);
        scaner = new ReaderScaner(new StringReader(sql), this);
    }

    /** временно убираю все order by -- потом они могут появиться в текущем запросе
     */
    private String commentOrderBy(String sql) {
        if (lang != Lang.PL_SQL && !S.isNullOrEmpty(sql)) {
            Pattern ptn = Pattern.compile("(?is)(?:order\\s+(?:siblings\\s+)?by.+?)(?=\\)|--|\\/\\*|\\*\\/|:|;|union\\s|minus\\s|intersect\\s|where\\s|\\Z)");
            Matcher matcher = ptn.matcher(sql);
            while (matcher.find()) {
                String match = matcher.group();
                if (S.isNotNullOrEmpty(match)) {
                    // String.replace rewrites every occurrence of the matched text in the current
                    // copy of sql, while the matcher keeps scanning the original text.
                    sql = sql.replace(match, "/*ob#" + match + "#ob*/");
                }
            }
        }
        return sql;
    }

    /** убираю коммент order by и символы '~' из запроса
     */
    private static String uncommentOrderBy(String str) {
        return str.replace("/*ob#", "").replace("#ob*/", "").replace("~","");
    }

    private final Pattern inv_ptn = Pattern.compile("^(?:\\/\\*|--)\\s*inv:");

    /**
     * Splits str on dlmtr (a regular expression, as String.split uses it) into key=value parts
     * with trimmed keys and values, and a part without '=' maps its key to null. The map ignores
     * case, so "replace_Constants" is found by "replace_constants". Example: "
     * replace_Constants=false" gives {replace_Constants=false}. Null or empty input gives an empty
     * map.
     */
    private Map<String, String> strToMap(String str, String dlmtr) {
        if (S.isNullOrEmpty(str)) return Collections.emptyMap();

        Map<String, String> ret = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        String[] l = str.split(dlmtr);
        for (String s : l) {
            if (s.indexOf('=') == -1) ret.put(s.trim(), null);
            else {
                String[] a = s.split("=");
                ret.put(a[0].trim(), a[1].trim());
            }
        }

        return ret;
    }

    /**
     * пост-обработка разобранной последовательности токенов
     *  - обработка параметров из inv-комментариев
     *
     */
    private void postProcess() {
        // A ListIterator lets inv-comments be removed from itemList during the walk.
        ListIterator<SQLItem> iter = itemList.listIterator();
        while (iter.hasNext()) {
            SQLItem item = iter.next();
            if (item.getType() == SQLItem.ItemTypeEnum.COMMENT) {
                // The comment token's text has to keep its opening delimiter for inv_ptn to match
                // it.
                String s = item.getValue().toString();
                //обработка только для inv-комментариев
                Matcher matcher = inv_ptn.matcher(s);
                if (matcher.find()) {
                    //удаляем комментарий - он не должен участвовать в работе запроса
                    iter.remove();

                    //Параметры
                    String params = s.substring(matcher.end());
                    if (params.endsWith("*/")) {
                        params = params.substring(0, params.length() - 2); //отрезаем закрывающий */
                    }

                    // Parameters are separated by ';', e.g. "replace_constants=false; other=1".
                    Map<String, String> values = strToMap(params, ";");

                    // Only the value "false", in any case, clears the flag; any other value or a
                    // missing key leaves it unchanged, and no later inv-comment sets it back to
                    // true.
                    if ("false".equalsIgnoreCase(values.get("replace_constants"))) replaceConstants = false;

                }
            }

        }
    }

    /**  проверка состояния и проиведение разбора
     */
    private void checkAndParse() {
        if (!parsed) {
            // Drives the callbacks to process, which fill itemList; postProcess has to run after
            // this because it works on the finished list.
            scaner.process();
            postProcess();
            parsed = true;
        }
    }

    ///////////////////////////////////////////////////
    //           Implementation  Iterable            //
    ///////////////////////////////////////////////////
    @Override
    public Iterator<SQLItem> iterator() {
        // Parses on first use; the returned iterator runs over the live itemList.
        checkAndParse();
        return itemList.iterator();
    }

    ///////////////////////////////////////////////////
    //           Implementation  IScanerListener     //
    ///////////////////////////////////////////////////

    @Override
    public ReaderScaner.ProcessResultEnum process(ReaderScaner.IContext context) {
        // Once a state returns an item, currentState becomes null and the loop runs again with the
        // same context to choose the next state; while the state still needs input it returns
        // null, and the loop ends until the next callback.
        do {
            if (currentState == null) {
                // '?' is a complete token on its own: an INDEXED_PARAMETER with no value and no
                // state.
                if (context.current() == '?') {
                    itemList.add(new SQLItem(null, SQLItem.ItemTypeEnum.INDEXED_PARAMETER));
                    return ReaderScaner.ProcessResultEnum.OK;
                }
                else if (context.current() == '~') {
                    // '~' opens a section that is copied to the output unchanged.
                    currentState = AbstractState.getState(SQLItem.ItemTypeEnum.UNCHANGED);
                }
                else if ((context.current() == ':') && (context.next() != '=')) {
                    // это не присвоение Вообще то это :=
                    currentState = AbstractState.getState(SQLItem.ItemTypeEnum.NAMED_PARAMETER);
                }
                else if (context.current() == '/' && context.next() == '*' || context.current() == '-' && context.next() == '-') {
                    currentState = AbstractState.getState(SQLItem.ItemTypeEnum.COMMENT);
                }
                else if (context.current() == '"') {
                    // A double quote starts a quoted identifier, while a single quote
                    // (StringState.quote) starts a string literal.
                    currentState = AbstractState.getState(SQLItem.ItemTypeEnum.QUOTES);
                }
                else if (context.current() == StringState.quote) {
                    currentState = AbstractState.getState(SQLItem.ItemTypeEnum.STRING);
                }
                else if ((lang == Lang.SQL) && AbstractState.isDigit(context.current())) {
                    // A digit starts an integer literal only in SQL mode.
                    currentState = AbstractState.getState(SQLItem.ItemTypeEnum.INTEGER);
                }

                // Any character not matched above is handed to the expression state.
                if (currentState == null) {
                    currentState = AbstractState.getExpressionState((lang == Lang.SQL));
                }
            }

            SQLItem item = currentState.process(context);
            if (item != null) {
                currentState = null;
                // EMPTY_ITEM marks a token that produced nothing, e.g. "~~" from UnchangedState,
                // and is not stored.
                if (item != AbstractState.EMPTY_ITEM) {
                    itemList.add(item);
                }
            }
        } while (currentState == null);
        // Every call reports OK.
        return ReaderScaner.ProcessResultEnum.OK;
    }


    /**
     * Builds '?'-placeholder SQL and appends values to parameters in placeholder order. Indexed
     * parameters take values by position from callbackParameters, counting from 0, and named ones
     * by name; literals become '?' with their parsed value. Example: "where a = :x and b = 'y'"
     * gives "where a = ? and b = ?" with [value of x, "y"]. With null callbackParameters the
     * parameter placeholders are still written but get no entry, so the list then holds only
     * literal values.
     */
    public String prepareActualSql(IParameters callbackParameters, List<Object> parameters) {
        checkAndParse();
        StringBuilder   sb          = new StringBuilder();
        Iterator<SQLItem> iter      = iterator();
        SQLItem           currentItem = null;
        int             nIndex        = 0;
        while (iter.hasNext()) {
            currentItem = iter.next();
            // With replaceConstants false, literals stay in the text: strings are quoted again
            // with each apostrophe doubled, and other constants are written as their value.
            if (!replaceConstants && currentItem.isConstant())  {
                if (currentItem.getType() == SQLItem.ItemTypeEnum.STRING) {
                    sb.append("'").append(currentItem.getValue().toString().replace("'", "''")).append("'");
                }
                else sb.append(currentItem.getValue());
            }
            else {
                switch (currentItem.getType()) {
                    case INDEXED_PARAMETER:
                        sb.append('?');
                        if (callbackParameters != null) {
                            // nIndex counts only indexed parameters; named ones do not move it.
                            parameters.add(callbackParameters.getParameter(nIndex++));
                        }
                        break;
                    case NAMED_PARAMETER:
                        sb.append('?');
                        if (callbackParameters != null) {
                            parameters.add(callbackParameters.getParameter(currentItem.getValue().toString()));
                        }
                        break;
                    case INTEGER:
                    case DECIMAL:
                    case STRING:
                        sb.append('?');
                        parameters.add(currentItem.getValue());
                        break;
                    default:
                        sb.append(currentItem.getValue());
                        break;
                }
            }
        }

        return uncommentOrderBy(sb.toString());
    }

    /**
     * Writes the same text as prepareActualSql, but adds one Function per placeholder whose
     * argument is ignored. Parameter functions ask callbackParameters for the value only when
     * applied, and literal functions return the value captured here.
     */
    public String prepareActualSqlEx(IParameters callbackParameters, List<Function> parameters) {
        checkAndParse();
        StringBuilder sb          = new StringBuilder();
        Iterator<SQLItem> iter = iterator();
        SQLItem currentItem = null;
        int nIndex = 0;
        while (iter.hasNext()) {
            currentItem = iter.next();
            if (!replaceConstants && currentItem.isConstant())  {
                if (currentItem.getType() == SQLItem.ItemTypeEnum.STRING) {
                    sb.append("'").append(currentItem.getValue().toString().replace("'", "''")).append("'");
                }
                else sb.append(currentItem.getValue());
            }
            else {
                switch (currentItem.getType()) {
                    case INDEXED_PARAMETER:
                        sb.append('?');
                        if (callbackParameters != null) {
                            // The counter is copied into a final local because the lambda cannot
                            // capture nIndex while it keeps changing.
                            final int idx = nIndex++;
                            parameters.add((t) -> callbackParameters.getParameter(idx));
                        }
                        break;
                    case NAMED_PARAMETER:
                        sb.append('?');
                        if (callbackParameters != null) {
                            final String parameterName = currentItem.getValue().toString();
                            parameters.add((t) -> callbackParameters.getParameter(parameterName));
                        }
                        break;
                    case INTEGER:
                    case DECIMAL:
                    case STRING:
                        sb.append('?');
                        Object val = currentItem.getValue();
                        parameters.add((t) -> val);
                        break;
                    default:
                        sb.append(currentItem.getValue());
                        break;
                }
            }
        }
        return uncommentOrderBy(sb.toString());
    }

    /**
     * Takes no parameter source: each parameter placeholder adds a Function<IParameters, Object>
     * to be applied later to one, while each literal adds its plain value, so the list holds both
     * kinds of entry.
     */
    public String prepareActualSqlEx(List<Object> parameters) {
        checkAndParse();
        StringBuilder sb = new StringBuilder();
        Iterator<SQLItem> iter = iterator();
        SQLItem currentItem = null;
        int nIndex = 0;
        while (iter.hasNext()) {
            currentItem = iter.next();
            if (!replaceConstants && currentItem.isConstant())  {
                if (currentItem.getType() == SQLItem.ItemTypeEnum.STRING) {
                    sb.append("'").append(currentItem.getValue().toString().replace("'", "''")).append("'");
                }
                else sb.append(currentItem.getValue());
            }
            else {
                switch (currentItem.getType()) {
                    case INDEXED_PARAMETER:
                        sb.append('?');
                        // Indexed parameters are numbered from 0 in order of appearance,
                        // independent of named ones.
                        final int idx = nIndex++;
                        parameters.add((Function<IParameters, Object>) p -> p.getParameter(idx));
                        break;
                    case NAMED_PARAMETER:
                        sb.append('?');
                        String pn = currentItem.getValue().toString();
                        parameters.add((Function<IParameters, Object>) p -> p.getParameter(pn));
                        break;
                    case INTEGER:
                    case DECIMAL:
                    case STRING:
                        sb.append('?');
                        parameters.add(currentItem.getValue());
                        break;
                    default:
                        sb.append(currentItem.getValue());
                        break;
                }
            }
        }
        return uncommentOrderBy(sb.toString());
    }

    /**
     * These SimpleDateFormat instances are shared statics, and SimpleDateFormat is not
     * thread-safe, so value2Str, which alone uses them, is synchronized.
     */
    private static final DateFormat to_dateFormatter  = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds date and time, while to_dateFormatter holds the date only.
     */
    private static final DateFormat to_dateFormatterM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Writes the statement with every parameter replaced by value2Str's literal for its value, and
     * always writes literals inline whatever replaceConstants says. Without callbackParameters,
     * indexed parameters become '?' and named ones are written back as ":name".
     */
    public String prepareSqlWithParametersValue(IParameters callbackParameters) {
        checkAndParse();
        StringBuilder   sb        = new StringBuilder();
        Iterator<SQLItem> iter    = iterator();
        SQLItem           currentItem = null;
        int               nIndex      = 0;
        while (iter.hasNext()) {
            currentItem = iter.next();
            switch (currentItem.getType()){
                case INDEXED_PARAMETER:
                    if (callbackParameters != null) sb.append(value2Str(callbackParameters.getParameter(nIndex++)));
                    else                            sb.append('?');
                    break;
                case NAMED_PARAMETER:
                    if (callbackParameters != null) sb.append(value2Str(callbackParameters.getParameter(currentItem.getValue().toString())));
                    else                            sb.append(':').append(currentItem.getValue());
                    break;
                case STRING:
                    // Doubling apostrophes reverses what StringState did when it removed the
                    // doubling, e.g. it's becomes 'it''s'.
                    sb.append("'").append(currentItem.getValue().toString().replace("'", "''")).append("'");
                    break;
                case INTEGER:
                case DECIMAL:
                    sb.append(currentItem.getValue());
                    break;
                default:
                    sb.append(currentItem.getValue());
                    break;
            }
        }
        return uncommentOrderBy(sb.toString());
    }

    /**
     * Example: "O'Neil" gives " 'O''Neil' ", Boolean.TRUE gives "1", null gives " NULL ". The
     * exact class checks for java.sql.Date and LocalDate come before the instanceof checks, so
     * those two get a date-only to_date and other java.util.Date subclasses or Temporal values get
     * date and time. Any other value is its toString with the ORDER BY markers and '~' removed.
     */
    public static synchronized String value2Str(Object value) {
        if (value == null) return " NULL ";
        final Class clazz = value.getClass();
        if (clazz == String.class) {
            String v = ((String)value).replace("'", "''");
            return " '" + v + "' ";
        }
        if (clazz == Boolean.class) return (((Boolean)value).booleanValue() ? "1" : "0");
        if (clazz == Date.class) {
            return (" to_date( '" + to_dateFormatter.format((Date)value) + "','YYYY-MM-DD') ");
        }
        if (clazz == LocalDate.class) {
            // DateFormat cannot format java.time types, so the value is first converted to
            // java.util.Date with TypeConverter.
            return (" trunc( to_date( '" +
                    to_dateFormatter.format(TypeConverter.convert(value, java.util.Date.class)) +
                    "','YYYY-MM-DD')) ");
        }
        if (value instanceof java.util.Date) {
            return (" to_date( '" + to_dateFormatterM.format((java.util.Date)value) + "','YYYY-MM-DD HH24:MI:SS') ");
        }
        if (value instanceof Temporal) {
            return (" to_date( '" +
                    to_dateFormatterM.format(TypeConverter.convert(value, java.util.Date.class)) +
                    "','YYYY-MM-DD HH24:MI:SS') ");
        }
        return uncommentOrderBy(value.toString());
    }

    /**
     * Every parameter and literal becomes its own bind name :p1, :p2 and so on, numbered from 1 in
     * order of appearance, so a named parameter used twice gets two numbers. Example: "a = :x and
     * b = 'y'" gives "a = :p1 and b = :p2". Literals stay inline when replaceConstants is false.
     */
    public String prepareExplainPlanSql() {
        checkAndParse();
        StringBuilder sb = new StringBuilder();
        Iterator<SQLItem> iter = iterator();
        int nIndex = 1;
        while (iter.hasNext()) {
            SQLItem currentItem = iter.next();
            if (!replaceConstants && currentItem.isConstant())  {
                if (currentItem.getType() == SQLItem.ItemTypeEnum.STRING) {
                    sb.append("'").append(currentItem.getValue().toString().replace("'", "''")).append("'");
                }
                else sb.append(currentItem.getValue());
            }
            else {
                switch (currentItem.getType()) {
                    case INDEXED_PARAMETER:
                    case NAMED_PARAMETER:
                    case INTEGER:
                    case DECIMAL:
                    case STRING:
                        sb.append(":p").append(nIndex++);
                        break;
                    default:
                        sb.append(currentItem.getValue());
                        break;
                }
            }
        }
        return uncommentOrderBy(sb.toString());
    }

    /**
     * Replaces every parameter and literal with "null ", whatever replaceConstants says, so the
     * text needs no bound values.
     */
    public String prepareSql4MetaData() {
        checkAndParse();
        StringBuilder sb = new StringBuilder();
        Iterator<SQLItem> iter = iterator();
        while (iter.hasNext()) {
            SQLItem currentItem = iter.next();
            switch (currentItem.getType())
            {
                case INDEXED_PARAMETER:
                case NAMED_PARAMETER:
                case INTEGER:
                case DECIMAL:
                case STRING:
                    sb.append("null ");
                    break;
                default:
                    sb.append(currentItem.getValue());
                    break;
            }
        }
        return uncommentOrderBy(sb.toString());
    }

    public ExprInfo analyze() {
        // iterator() parses first and then passes the tokens to SQLAnalyzerHelper.
        return new SQLAnalyzerHelper(iterator()).analyze();
    }

    /**
     * Builds several sample statements but parses only testFour, then prints prepareActualSql's
     * text with null callbacks and whatever values it put in the list.
     */
    public static void main(String[] args) {
        try {
            String testStr = "declare\n" +
                    "  vsess VARCHAR2(30) := :sesid;\n" +
                    "  vrep  NUMBER := :repid;\n" +
                    "  vd1   DATE := :datbeg;\n" +
                    "  vd2   DATE := :datend;\n" +
                    "  vfil  NUMBER := :ifil;\n" +
                    "  vsave NUMBER := :save;\n" +
                    "  vshow NUMBER := to_number(:show);\n" +
                    "  verr  VARCHAR2(2000);\n" +
                    "begin\n" +
                    "  DBMS_SESSION.set_nls('nls_numeric_characters','''. ''');\n" +
                    "  DBMS_SESSION.set_nls('nls_date_format','''DD.MM.RRRR''');\n" +
                    "  begin\n" +
                    "    RG_Pkg.Cfg_Off;\n" +
                    "    RG_Pkg.Calc_Report(pReportId =>vrep,\n" +
                    "                       pDateFrom =>vd1,\n" +
                    "                       pDateTo   =>vd2,\n" +
                    "                       pBranch   =>vfil,\n" +
                    "                       pSessionId=>vsess,\n" +
                    "                       pSaveId   =>vsave,\n" +
                    "                       pShowRule =>vshow);\n" +
                    "    RG_Pkg.Show_Report(vrep,vsess);\n" +
                    "    RG_PRN.Fill_Prn(vsess);\n" +
                    "    RG_FX_TVIEW.load_palette(prepid => vrep);\n" +
                    "    verr := 'OK';\n" +
                    "    Commit;\n" +
                    "  exception\n" +
                    "    when others then\n" +
                    "      verr := sqlerrm(sqlcode);\n" +
                    "  end;\n" +
                    "  :str := verr;\n" +
                    "end;\n";

            String testStrAlt = "SELECT\n" +
                    "SELECT cusH.ccusname||', '|| NVL(cP.Post_Name,l.reason)||'-'|| cusH.icusnum \"ФИО Должность\"\n" +
                    "  FROM cus_lnk l\n" +
                    " INNER JOIN cus cusH ON cusH.icusnum=l.id_cus_child AND l.id_cus_parent=:p4\n" +
                    " LEFT JOIN cus_POST cP ON l.id_post=cP.Id_Post\n" +
                    " WHERE l.id_lnk_type IN (1,21,22)\n" +
                    "  AND (l.date_end IS NULL OR l.date_end >=SYSDATE)\n" +
                    "ORDER     BY /**/ 1,\n" +
                    "2/**/\n" +
                    "UNION\n" +
                    "SELECT NVL(pcusattr.get_cli_atr(368, c.icusnum, SYSDATE, 0), c.ccusname)\n" +
                    "||',-'|| c.icusnum \"ФИО Должность\"\n" +
                    "  FROM cus c\n" +
                    " WHERE c.iCUSnum = :p4 AND c.ccusflag=4\n" +
                    "ORDER     BY 1,\n" +
                    "2";

            String testStr3 = "SELECT\n /* inv: replace_Constants=false*/ qrslt .* from (select NAME,ID from (SELECT ID, cWhereName NAME\n" +
                    " FROM FRM_FILTER\n" +
                    " WHERE cFormName = :nana\n" +
                    " AND (cBlockName = :nanana OR cBlockName IS NULL)\n" +
                    " ORDER BY 1) qrslt " +
                    "where upper(NAME||ID) like upper(:lov_parameter)" +
                    ") qrslt ";

            String testFour = "SELECT /* inv: replace_Constants=false*/ addr \"Адрес СФ-контрагента\"\n" +
                    " FROM\n" +
                    "(\n" +
                    "SELECT 'Юр. адр.=>'||facture_util.getCusAddrThroughDopAttrTrn(to_number(:TABLE.iTrnNum), to_number(:TABLE.iTrnANum), 1) addr FROM dual\n" +
                    "  UNION ALL\n" +
                    "SELECT 'Почт. адр.=>'||facture_util.getCusAddrThroughDopAttrTrn(to_number(:TABLE.iTrnNum), to_number(:TABLE.iTrnANum), 2) addr  FROM dual\n" +
                    "  UNION ALL\n" +
                    "SELECT 'Фактич. адр.=>'||facture_util.getCusAddrThroughDopAttrTrn(to_number(:TABLE.iTrnNum), to_number(:TABLE.iTrnANum), 3) addr   FROM dual\n" +
                    ")\n" +
                    "WHERE addr IS NOT NULL";

            final String testFive = "begin\n" +
                    "SELECT CCUR\n" +
                    "BULK COLLECT INTO vcurs\n" +
                    "FROM F601_CUR\n" +
                    "WHERE ID_REP=vrep\n" +
                    "ORDER BY 1;\n" +
                    ":pcurs := vcurs;\n" +
                    "END;";

            SQLParser p = new SQLParser(testFour);
            List<Object> ps = new ArrayList<>();
            System.out.println(p.prepareActualSql(null, ps));
            ps.forEach(System.out::println);
        }
        catch (Throwable ex) {
            // Any Throwable is caught and its stack trace printed.
            ex.printStackTrace();
        }
    }
}
