package ru.dorrara.datacall.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import ru.dorrara.datacall.CallBuilder;
import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.CallStatement;
import ru.dorrara.datacall.ParameterMetadata;
import ru.dorrara.parser.statement.LangEnum;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;
import ru.dorrara.utils.converter.TypeConverter;

public class SQLExprXMLLoader implements AutoCloseable {

    /**
     * One factory is shared by all loaders; it is built once when the class loads.
     */
    private static final XMLInputFactory factory = createFactory();

    private final URL location;

    private String currentName;
    private String currentLang;
    private String currentNote;
    private String currentFile;
    private String currentScript;

    private List<ParameterMetadata> currentParametersList = null;

    private final XMLEventReader xmlReader;

    /**
     * Read from the replace_constants attribute and reset to false after each expression.
     */
    private boolean replaceConstants = false;

    // External entities are not resolved while reading the expression list
    private static XMLInputFactory createFactory() {
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return xmlInputFactory;
    }

    public SQLExprXMLLoader(URL location) throws CallException {
        super();
        Objects.requireNonNull(location, "location is null");

        this.location = location;
        try {
            // The stream is opened eagerly, so a bad URL fails in the constructor, with the
            // location in the message.
            this.xmlReader = factory.createXMLEventReader(location.openStream());
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error opening XML with information about PL/SQL expressions. location - " + location.toString(), th);
        }
    }

    public Map<String, CallStatement> parse() throws CallException {
        Map<String, CallStatement> expressionList = new HashMap<>();

        try {
            // Everything before the root list element is skipped. If the document has no
            // <sql_expr_list>, this loop consumes it all and parse() returns an empty map.
            while (xmlReader.hasNext()) {
                XMLEvent event = xmlReader.nextEvent();

                if (event.isStartElement() && event.asStartElement().getName().getLocalPart().equals("sql_expr_list")) {
                    break;
                }
            }

            while (xmlReader.hasNext()) {
                XMLEvent event = xmlReader.nextEvent();

                if (event.isEndElement()) {
                    String name = event.asEndElement().getName().getLocalPart();

                    if (name.equals("sql_expr_list")) {
                        return expressionList;
                    }
                    else {
                        if (name.equals("expression")) {
                            // HashMap.put replaces an earlier entry, so a later expression with
                            // the same name wins.
                            expressionList.put(currentName, prepareMetadata());
                            // The fields are cleared so that attributes, script text or parameters
                            // of one expression do not carry over to the next.
                            currentName = null;
                            currentLang = null;
                            currentNote = null;
                            currentFile = null;
                            currentScript = null;

                            currentParametersList = null;
                            replaceConstants = false;
                        }
                    }
                }

                if (event.isStartElement()) {
                    StartElement se = event.asStartElement();

                    if (se.getName().getLocalPart().equals("expression")) {
                        Iterator iterator = se.getAttributes();

                        while (iterator.hasNext()) {
                            Attribute attribute = (Attribute) iterator.next();

                            // Unknown attributes are ignored. replace_constants is converted to a
                            // Boolean by TypeConverter.
                            switch (attribute.getName().getLocalPart()) {
                                case "name":
                                    currentName = attribute.getValue();
                                    break;
                                case "lang":
                                    currentLang = attribute.getValue();
                                    break;
                                case "file":
                                    currentFile = attribute.getValue();
                                    break;
                                case "note":
                                    currentNote = attribute.getValue();
                                    break;
                                case "replace_constants":
                                    replaceConstants = TypeConverter.convert(attribute.getValue(), Boolean.class);
                                    break;
                            }
                        }
                    }

                    // getElementText advances the reader past </script>, so that end element never
                    // reaches this loop. It throws if the script contains child elements.
                    if (se.getName().getLocalPart().equals("script")) {
                        // All the text up to </script> (text, entities and CDATA parts) is the
                        // script.
                        currentScript = xmlReader.getElementText();
                    }

                    if (se.getName().getLocalPart().equals("parameters")) {
                        currentParametersList = new ArrayList<>();
                        // continue skips the remaining element checks for this event.
                        continue;
                    }

                    if (se.getName().getLocalPart().equals("parameter") && currentParametersList != null) {
                        Iterator iterator = se.getAttributes();
                        // Each parameter gets a fresh builder. The XML has no attribute for
                        // isReturnValue, so it keeps the builder default of false.
                        ParameterMetadataBuilder pmb = new ParameterMetadataBuilder();

                        while (iterator.hasNext()) {
                            Attribute attribute = (Attribute) iterator.next();

                            switch (attribute.getName().getLocalPart()) {
                                case "name":
                                    pmb.name(attribute.getValue());
                                    break;
                                case "position":
                                    pmb.position(attribute.getValue());
                                    break;
                                case "mode":
                                    pmb.mode(attribute.getValue());
                                    break;
                                case "sqlType":
                                    pmb.sqlType(attribute.getValue());
                                    break;
                                case "javaType":
                                    pmb.javaType(attribute.getValue());
                                    break;
                                case "defaultValue":
                                    pmb.defaultValue(attribute.getValue());
                                    break;
                                case "elementType":
                                    pmb.elementType(attribute.getValue());
                                    break;
                                case "logValue":
                                    pmb.logValue(attribute.getValue());
                                    break;
                            }
                        }

                        // Parameters are added in document order. A build() failure aborts the
                        // whole parse.
                        currentParametersList.add(pmb.build());
                    }
                }
            }
            // Reached only when the document ends without </sql_expr_list>; the expressions
            // collected so far are returned.
            return expressionList;
        } catch (Throwable th) {
            // Every failure, including those already raised as CallException, is wrapped again
            // with a parse-level message.
            throw new CallException("[Inv-Common] - Error when parsing XML with information about the attributes", th);
        }
    }

    private String loadScriptFromFile() throws CallException {
        try {
            // The file is resolved relative to the XML location, so "a.sql" next to
            // "file:/conf/exprs.xml" becomes "file:/conf/a.sql".
            URL scriptLocation = new URL(location, currentFile);
            String expressionText = null;

            try (BufferedReader in = new BufferedReader(new InputStreamReader(scriptLocation.openStream(), "UTF-8"))) {
                // Lines are joined with "\n", so CRLF line ends become "\n" and any trailing
                // newline is dropped.
                expressionText = in.lines().collect(Collectors.joining("\n"));
            }

            return expressionText;
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error reading file '" + U.nvl(currentFile, "NULL") + "' with SQL script", th);
        }
    }

    private void checkScriptText() throws CallException {
        if (S.isNullOrEmpty(currentScript)) {
            throw new CallException("[Inv-Common] - " + "For the expression '" + currentName + "' PL/SQL script is not defined.");
        } else {
            // Scripts shorter than 10 characters are rejected.
            if (currentScript.length() < 10) {
                throw new CallException(
                        "[Inv-Common] - " + "The length of the script '" + currentName + "' is too short. Maybe not well-formed <script> tag.",
                        "Check there is no character '\\n' after the right parenthesis of the <script> tag",
                        null);
            }
        }
    }

    private CallStatement prepareMetadata() throws CallException {
        if (S.isNullOrEmpty(currentName)) {
            throw new CallException("[Inv-Common] - The XML node <expression> without 'name' attribute for PL/SQL expression");
        }
        // Either inline script text or a file reference is required.
        if (S.isNullOrEmpty(currentScript) && S.isNullOrEmpty(currentFile)) {
            throw new CallException("[Inv-Common] - " + "For the expression '" + currentName + "' PL/SQL script is not defined.",
                    "Missing or empty xml <script> tag or attribute < file>",
                    null);
        }

        try {
            // Inline text takes precedence: the file is read only when no <script> element was
            // seen. An empty <script> element blocks the file and then fails in checkScriptText().
            if (currentScript == null) {
                currentScript = loadScriptFromFile();
            }

            checkScriptText();

            // Appends a trailer line naming the source, so script "..." for name "getUser" in
            // "file:/x.xml" ends with "\n--: file:/x.xml getUser".
            currentScript = currentScript + String.join(" ", "\n--:", location.toString(), currentName);

            CallBuilder builder = CallBuilder.NEW().sql(currentScript)
                    .removeAdditionalInfo(false)
                    .replaceConstants(replaceConstants)
                    .lang(LangEnum.of(currentLang));

            if (currentParametersList != null) {
                currentParametersList.forEach(pm -> builder.parameter(pm));
            }

            return builder.build();
        } catch (Throwable th) {
            // The expression name is added to the message so the failing entry can be found in the
            // XML.
            throw new CallException("[Inv-Common] - Error while parsing expression '" + currentName + "'", th);
        }
    }

    @Override
    public void close() throws Exception {}

}
