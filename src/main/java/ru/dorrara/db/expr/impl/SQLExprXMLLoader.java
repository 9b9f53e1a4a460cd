/*
 * Reads SQL expression definitions from an XML resource with a StAX event reader and turns each
 * into ExpressionMetadata. parse walks the events once and collects each expression's attributes,
 * script text and declared parameters into the current* fields. On each closing expression tag it
 * calls prepareMetadata and then clears those fields. prepareMetadata takes the script inline or
 * from a file next to the XML, and has parseExpressionText replace every named or indexed
 * parameter with a question mark. It then links each placeholder's 0-based position to a declared
 * or a default ParameterMetadata.
 */
package ru.dorrara.db.expr.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.persistence.ParameterMode;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import ru.dorrara.dataset.parser.SQLItem;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * <p>Загрузчик метаданных для хранимых процедур/функций, описанных декларативно в XML файле.<br>
 * Корневой элемент &lt;sql_expr_list&gt; содержит элементы &lt;expression&gt; (атрибуты name, lang, file, note)
 * с вложенными &lt;script&gt; и &lt;parameters&gt;/&lt;parameter&gt;
 * (атрибуты name, position, mode, sqlType, javaType, defaultValue, elementType, logValue).</p>
 *
 * <p>Предназначен для загрузки и разбора метаданных имён параметров SQL операторов <br>
 * (экземпляров <code>ExpressionMetadata</code> и вложенных в них <code>ParameterMetadata</code>)
 * из XML файлов.</p>
 */

public class SQLExprXMLLoader implements AutoCloseable{
    /**
     * Shared by all instances and used only to create the reader in the constructor.
     */
    private static final XMLInputFactory       factory = XMLInputFactory.newInstance();

    private final URL                     location;
    private final List<ExpressionMetadata> expressionList    = new ArrayList<>();
    /**
     * State of the expression currently being read; prepareMetadata consumes it and parse clears
     * it after each expression.
     */
    private       String                   currentName;
    private       String                   currentLang;
    private       String                   currentNote;
    private       String                   currentFile;
    private       String                   currentScript;
    /**
     * Stays null until a parameters element opens, so parameter elements outside such an element
     * are ignored.
     */
    private       List<ParameterMetadata>  currentParametersList = null;

    private final XMLEventReader xmlReader;

    /**
     * @param location "Ссылка" на XML ресурс
     * @throws SQLExpressionException any exception
     */
    public SQLExprXMLLoader(URL location) throws SQLExpressionException{
        Objects.requireNonNull(location, "location is null");
        this.location = location;

        try {
            // Opening the stream here makes a missing or unreadable resource fail at construction
            // rather than in parse.
            xmlReader = factory.createXMLEventReader(location.openStream());
        } catch (Throwable th){
            throw new SQLExpressionException("[Inv-Common] - Error opening XML with information about PL/SQL expressions. location - " + location.toString(), th);
        }
    }

    /**
     * Разбор XML файла, указанного в конструкторе
     *
     * @return список разобранных выражений - <code>ExpressionMetadata</code>
     * @throws SQLExpressionException any exception
     */
    public List<ExpressionMetadata> parse() throws SQLExpressionException{
        try {
            // Skips everything before the sql_expr_list start tag. If no such tag exists, this
            // loop consumes the whole input and parse returns an empty list.
            while (xmlReader.hasNext()){
                XMLEvent event = xmlReader.nextEvent();
                if (event.isStartElement()){
                    if (event.asStartElement().getName().getLocalPart().equals("sql_expr_list")) break;
                }
            }

            while (xmlReader.hasNext()){
                XMLEvent event = xmlReader.nextEvent();
                if (event.isEndElement()){
                    String name = event.asEndElement().getName().getLocalPart();
                    if (name.equals("sql_expr_list")) break;
                    else if (name.equals("expression")){
                        // Metadata is built on the end tag, by which point all attributes, the
                        // script and the parameters of the expression have been seen.
                        this.expressionList.add(this.prepareMetadata());

                        // Clearing is needed so that, for instance, an expression without its own
                        // parameters element does not reuse the previous expression's list.
                        this.currentName           = null;
                        this.currentLang           = null;
                        this.currentNote           = null;
                        this.currentFile          = null;
                        this.currentScript         = null;
                        this.currentParametersList = null;
                    }
                }
                if (event.isStartElement()){
                    StartElement se = event.asStartElement();
                    // Attributes other than name, lang, file and note are ignored.
                    if (se.getName().getLocalPart().equals("expression"))
                        for(Iterator iterator = se.getAttributes(); iterator.hasNext(); ){
                            Attribute attribute = (Attribute)iterator.next();
                            switch(attribute.getName().getLocalPart()){
                                case "name": this.currentName = attribute.getValue(); break;
                                case "lang": this.currentLang = attribute.getValue(); break;
                                case "file": this.currentFile = attribute.getValue(); break;
                                case "note": this.currentNote = attribute.getValue(); break;
                            }
                        }
                    
                    // getElementText throws if the script element contains child elements. It
                    // leaves the reader past the closing tag, so this loop never sees that end
                    // event.
                    if (se.getName().getLocalPart().equals("script")){
                        // All the text up to </script> (text, entities and CDATA parts) is the
                        // script.
                        this.currentScript = xmlReader.getElementText();
                    }
                    
                    if (se.getName().getLocalPart().equals("parameters")){
                        this.currentParametersList = new ArrayList<>();
                    } else if (se.getName().getLocalPart().equals("parameter") && this.currentParametersList != null){
                        Iterator         iterator = se.getAttributes();
                        ParameterMetadataBuilder pmb      = new ParameterMetadataBuilder();
                        while(iterator.hasNext()){
                            Attribute attribute = (Attribute)iterator.next();
                            // Attributes other than these eight are ignored. Each parameter
                            // element gets a fresh builder, and the results are kept in document
                            // order.
                            switch(attribute.getName().getLocalPart()){
                                case "name": pmb.name(attribute.getValue()); break;
                                case "position": pmb.position(attribute.getValue()); break;
                                case "mode": pmb.mode(attribute.getValue()); break;
                                case "sqlType": pmb.sqlType(attribute.getValue()); break;
                                case "javaType": pmb.javaType(attribute.getValue()); break;
                                case "defaultValue": pmb.defaultValue(attribute.getValue()); break;
                                case "elementType": pmb.elementType(attribute.getValue()); break;
                                case "logValue": pmb.logValue(attribute.getValue()); break;
                            }
                        }

                        this.currentParametersList.add(pmb.build());
                    }
                }
            }

            return expressionList;
        } catch (Throwable th){
            // Every failure, including those from prepareMetadata, is wrapped in one
            // SQLExpressionException with the cause attached.
            throw new SQLExpressionException(
                    "[Inv-Common] - Error when parsing XML with information about the attributes", th);
        }
    }

    private String loadScriptFromFile() throws SQLExpressionException{
        try {
            // The file attribute is resolved relative to the XML's own URL, so "proc/a.sql" next
            // to ".../sql/list.xml" becomes ".../sql/proc/a.sql".
            URL scriptLocation = new URL(this.location, currentFile);
            String expressionText = null;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(scriptLocation.openStream(), "UTF-8"))){
                // Read as UTF-8 and joined with "\n", so line endings become uniform and a final
                // line break is dropped.
                expressionText = in.lines().collect(Collectors.joining("\n"));
            }
            return expressionText;
        } catch (Throwable th){
            throw new SQLExpressionException("[Inv-Common] - Error reading file '" + U.nvl(currentFile, "NULL") + "' with SQL script", th);
        }
    }

    public static String parseExpressionText(String expressionString, List<Pair<String, Integer>> parametersList, String additionalInfo) throws SQLExpressionException{
        try {
            SQLParser parser = new SQLParser(expressionString, SQLParser.Lang.PL_SQL);
            Iterator<SQLItem> iterator = parser.iterator();
            int nIndexedParameters = 0, nCounter = 1;
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()){
                SQLItem item = iterator.next();
                switch (item.getType()){
                    case NAMED_PARAMETER:   parametersList.add(Pair.makePair((String)item.getValue(), null));
                                            sb.append('?')
                                                    .append(" /* ").append(nCounter++).append(", :").append(item.getValue()).append(" */");
                                            break;
                    case INDEXED_PARAMETER: parametersList.add(Pair.makePair(null, nIndexedParameters++));
                                            sb.append('?').append("/*").append(nCounter++).append("*/");
                                            break;
                    // String literals are written back through SQLParser.value2Str rather than as
                    // the raw item value.
                    case STRING:            sb.append(SQLParser.value2Str(item.getValue())); break;
                    default:                sb.append(item.getValue());
                }
            }

            // The extra text goes on a new line after "--", so the database reads it as an SQL
            // line comment.
            if (S.isNotNullOrEmpty(additionalInfo)) sb.append('\n').append("--").append(additionalInfo);
            return sb.toString();
        } catch(Throwable ex){
            throw new SQLExpressionException("[Inv-Common] - Error parsing PL/SQL statement", ex);
        }
    }

    /**
     * Заменяет опорные параметры на ?
     *
     * @return разобранный текст скрипта
     */
    private String parseExpressionText(String expression, List<Pair<String, Integer>> parametersList) throws SQLExpressionException{
        // The appended comment is the XML location and the expression name joined by ": ".
        return SQLExprXMLLoader.parseExpressionText(expression, parametersList, String.join(": ", this.location.toString(), this.currentName));
    }

    private void checkScriptText() throws SQLExpressionException{
        if (S.isNullOrEmpty(currentScript))
            throw new SQLExpressionException("[Inv-Common] - For the expression '" + currentName + "' PL/SQL script is not defined.");

        // A script shorter than 10 characters is rejected before parsing, for example one cut
        // short by a stray line break in the script tag.
        if (currentScript.length() < 10)
            throw new SQLExpressionException("[Inv-Common] - The length of the script '" + currentName + "' is too short. Maybe not well-formed <script> tag.",
                    "Check there is no character '\\n' after the right parenthesis of the <script> tag", null);
    }

    /**
     * Формирует метаданные об именах выражений и их параметра
     * на основе указаннных в файле данных
     *
     * @return метаданные SQL выражения - {@link ExpressionMetadata}
     */
    private ExpressionMetadata prepareMetadata() throws SQLExpressionException{
        if (S.isNullOrEmpty(this.currentName))
            throw new SQLExpressionException("[Inv-Common] - The XML node <expression> without 'name' attribute for PL/SQL expression");

        // Fails only when both sources are missing. A null script is then loaded from the file,
        // while a non-null script takes precedence over the file.
        if (S.isNullOrEmpty(this.currentScript) && S.isNullOrEmpty(this.currentFile))
            throw new SQLExpressionException("[Inv-Common] - For the expression '" + currentName + "' PL/SQL script is not defined.",
                    "Missing or empty xml <script> tag or attribute < file>", null);
        try {
            if (this.currentScript == null) this.currentScript = loadScriptFromFile();
            this.checkScriptText();

            List<Pair<String, Integer>> parametersList = new ArrayList<>();
            this.currentScript = this.parseExpressionText(this.currentScript, parametersList);
            
            // Counts the indexed placeholders; for the example pairs above this is 1. The list
            // gets that many null slots so that set and get below stay in range.
            int nPositionParameter = (int) parametersList.stream().filter(p -> p.first == null).count();

            List<ParameterMetadata> metaParameterIndexList = new ArrayList<>(nPositionParameter);
            if (nPositionParameter > 0) for(int i = 0; i < nPositionParameter; ++i) metaParameterIndexList.add(null);
            
            Map<String, ParameterMetadata> metaParameterNamedMap = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if (this.currentParametersList != null)
                this.currentParametersList.forEach( p -> {
                        // A declared indexed parameter is stored at its position. That position
                        // must be below the number of indexed placeholders, or set throws and the
                        // whole expression fails.
                        if (p.isIndexed()) metaParameterIndexList.set(p.getPosition(), p);
                        else metaParameterNamedMap.put(p.getName(), p);
                });
            ParameterMetadata pm;
            // i is the 0-based placeholder position in the rewritten text. For the pairs (a,
            // null), (null, 0), (a, null), "a" gets statement indices 0 and 2, and index slot 0
            // gets 1.
            for(int i = 0; i < parametersList.size(); ++i){
                Pair<String, Integer> p = parametersList.get(i);
                if (p.first != null){
                    pm = metaParameterNamedMap.get(p.first);
                    if (pm == null){
                        // A placeholder with no declared parameter gets an IN parameter with no
                        // types, created with false as the sixth argument.
                        pm = new ParameterMetadata(p.first, null, null, ParameterMode.IN, null, false, null, true);
                        metaParameterNamedMap.put(p.first, pm);
                    }
                    pm.addJDBCStatementIndex(i);
                } else {
                    pm = metaParameterIndexList.get(p.second);
                    if (pm == null){
                        pm = new ParameterMetadata(p.second, null, null, ParameterMode.IN, null, false, null, true);
                        metaParameterIndexList.set(p.second, pm);
                    }
                    pm.addJDBCStatementIndex(i);
                }
            }

            // Declared parameters that never appear in the script stay in the map or list with no
            // statement index.
            return new ExpressionMetadata(this.currentName, this.currentScript, metaParameterNamedMap, metaParameterIndexList);
        } catch (Throwable th){
            throw new SQLExpressionException("[Inv-Common] - Error while parsing expression '" + this.currentName + "'", th);
        }
    }

    @Override
    public void close() throws Exception{
    }
}
