/*
 * Collects a call's SQL text, language, flags and declared parameter metadata through chained
 * setters, then `build()` tokenizes the text and matches every parameter token to metadata. Named
 * parameters are keyed case-insensitively and indexed ones by position. A parameter found in the
 * text but not declared gets default IN metadata. Each metadata entry records the ordinal of every
 * parameter token it serves. The result is a `CallStatement`, and any failure inside `build()` is
 * wrapped in a `CallException`.
 */
package ru.dorrara.datacall;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.persistence.ParameterMode;

import ru.dorrara.datacall.impl.ParameterMetadataBuilder;
import ru.dorrara.parser.statement.LangEnum;
import ru.dorrara.parser.token.Token;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Сборщик CallStatement
 */
public class CallBuilder
{
    private String sql;
    private LangEnum lang = LangEnum.UNKNOWN;
    /**
     * Created lazily with `CASE_INSENSITIVE_ORDER`, so `:Rec` and `:rec` in the text resolve to
     * one entry.
     */
    private TreeMap<String, ParameterMetadata> parameterNamedMap = null;
    /**
     * Sorted by position so that `build()` can list indexed parameters in ascending position
     * order.
     */
    private TreeMap<Integer, ParameterMetadata> parameterIndexedMap = null;
    private boolean removeAdditionalInfo = false, replaceConstants = false;

    private CallBuilder() {};

    public static CallBuilder NEW() {return new CallBuilder();}

    public CallBuilder sql(String s) { sql = s; return this; }
    public CallBuilder lang(LangEnum l) { lang = l; return this; }
    public CallBuilder removeAdditionalInfo(boolean v) { removeAdditionalInfo = v; return this; }
    public CallBuilder replaceConstants(boolean v) { replaceConstants = v; return this; }

    /**
     * The accessors create the maps on first use; `build()` writes through the raw fields only
     * after calling the accessor, so the field is non-null there.
     */
    private TreeMap<String, ParameterMetadata> parameterNamedMap() {
        if (parameterNamedMap == null) { parameterNamedMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);}
        return parameterNamedMap;
    }

    private TreeMap<Integer, ParameterMetadata> parameterIndexedMap() {
        if (parameterIndexedMap == null) { parameterIndexedMap = new TreeMap<>(); }
        return parameterIndexedMap;
    }

    /**
     * Routes by `isIndexed()`; a second metadata with the same name or position replaces the
     * earlier one.
     */
    public CallBuilder parameter(ParameterMetadata pm) {
        if (pm.isIndexed()) {
            parameterIndexedMap().put(pm.getPosition(), pm);
        } else {
            parameterNamedMap().put(pm.getName(), pm);
        }
        return this;
    }

    private CallBuilder parameter(ParameterMode mode, int position, String name, Integer sqlType, String elementType, Class javaType, Object defaultValue, boolean logValue)
            throws CallException
    {
        ParameterMetadataBuilder pmb =
                new ParameterMetadataBuilder();

        // Position -1 marks a named parameter; any other value is used as the position and the
        // name is ignored.
        if (position == -1) { pmb.name(name); } else { pmb.position(position);}
        // The boolean log flag is passed on as the string "1" or "0".
        pmb.mode(mode).javaType(javaType).sqlType(sqlType).elementType(elementType).defaultValue(defaultValue)
                .logValue(logValue ? "1" : "0");
        return parameter(pmb.build());

    }

    public CallBuilder parameter(ParameterMode mode, String name, Integer sqlType, String elementType
            , Class javaType, Object defaultValue, boolean logValue)
            throws CallException
    {
        return parameter(mode, -1, name, sqlType, elementType, javaType, defaultValue, logValue);
    }
    public CallBuilder parameter(ParameterMode mode, int position, Integer sqlType, String elementType
            , Class javaType, Object defaultValue, boolean logValue)
            throws CallException
    {
        return parameter(mode, position, null, sqlType, elementType, javaType, defaultValue, logValue);
    }

    public CallStatement build() throws CallException
    {
        try {
            // The `IllegalStateException` is caught below and rethrown as a `CallException`, like
            // every other failure here.
            if (S.isNullOrEmpty(sql)){throw new IllegalStateException("'sql' is null or empty");}
            CallDescriptor descriptor = CallDescriptor.create(sql, lang);
            // Only parameter tokens pass the filter, so `i` counts parameter occurrences rather
            // than all tokens.
            Predicate<Token> filter = t-> U.in(t.getType(), Token.TypeEnum.NAMED_PARAMETER, Token.TypeEnum.INDEXED_PARAMETER);

            // `i` numbers every parameter token in text order, while `index` numbers indexed
            // tokens only; for ":a ? :a ?", `a` gets ordinals 0 and 2, indexed position 0 gets 1,
            // and position 1 gets 3.
            int i = 0, index = 0;
            for(Token t : U.iterable(descriptor.getTokenIterator(filter))) {
                if (t.getType() == Token.TypeEnum.NAMED_PARAMETER) {
                    String name = (String) t.getValue();
                    ParameterMetadata p = parameterNamedMap().get(name);
                    if (p == null) {
                        // недекларированный параметр
                        p = new ParameterMetadata(
                                name, null, null,ParameterMode.IN,  null, false, null, true, false
                        );
                        parameterNamedMap.put(name, p);
                    }
                    p.addJDBCStatementIndex(i);
                } else if (t.getType() == Token.TypeEnum.INDEXED_PARAMETER) {
                    // "неименнованные" или индексированные параметры
                    ParameterMetadata p = parameterIndexedMap().get(index);
                    // The n-th `?` in the text takes declared position n counting from 0, so
                    // declared positions must start at zero to line up.
                    if (p == null) {
                        p = new ParameterMetadata(
                                index, null, null,ParameterMode.IN,  null, false, null, true, false
                        );
                        parameterIndexedMap.put(index, p);
                    }
                    ++index;
                    p.addJDBCStatementIndex(i);
                }
                ++i;
            }

            // Declared positions never met in the text remain in the list, in ascending position
            // order.
            List<ParameterMetadata> parameterIndexedList = null;

            if (parameterIndexedMap != null) {
                parameterIndexedList = new ArrayList<>(parameterIndexedMap.values());
            }

            // Absent maps become empty collections, so `CallStatement` never receives null.
            return new CallStatement(descriptor,
                                     U.nvl(parameterNamedMap, Collections.emptyMap()),
                                     U.nvl(parameterIndexedList, Collections.emptyList()),
                                     removeAdditionalInfo,
                                     replaceConstants);
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error on build CallStatement", th);
        }

    }


    /**
     * Demonstration run that builds an OUT STRUCT parameter named `rec` against a PL/SQL block and
     * prints any error.
     */
    public static void main(String[] args) {
        try {
            String plSQLStruct =
                    "DECLARE\n" +
                            "   TYPE Rec IS RECORD (\n" +
                            "        ID INTEGER,\n" +
                            "        NAME VARCHAR2(100)\n" +
                            "   ); \n" +
                            "   l_rec Rec;  \n" +
                            "BEGIN\n" +
                            "   l_rec.id   := 50; \n" +
                            "   l_rec.name := 'test name';\n" +
                            "   DBMS_OUTPUT.PUT_LINE('id = ' || l_rec.id || ', name = ' || l_rec.name );\n"+
                            "   :rec := l_rec" +
                            "END;";
            CallBuilder.NEW().sql(plSQLStruct).parameter(ParameterMode.OUT, "rec", Types.STRUCT, null, null, null, true).build();


        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


}
