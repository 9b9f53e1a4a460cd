/*
 * Turns expression text with named placeholders into ExpressionMetadata for use with a
 * CallableStatement. SQLExprXMLLoader.parseExpressionText returns the rewritten script and fills a
 * list of (name, index) pairs. A pair with a null name counts as a positional placeholder and is
 * rejected. Each distinct name, matched case-insensitively, gets one ParameterMetadata that
 * collects the ordinal of every one of its occurrences.
 */
package ru.dorrara.db.expr.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.ParameterMode;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Парсинг выражения.
 * <br>Выявляет именованные параметры в тексте выражения и формирует их метаданные.
 * <p>
 */
public class TextExprLoader implements AutoCloseable
{
    private final String                        textExpr;

    public TextExprLoader(String textExpr)
    {
        if (S.isNullOrEmpty(textExpr))
        {
            throw new IllegalArgumentException("[Inv-Common] - 'textExpr' is null or empty");
        }

        this.textExpr = textExpr;
    }

    private ParameterMetadata createParameter(String name)
    {
        // Параметры с именами вида o, O, o1, O2... считаются OUT-параметрами
        boolean isOut = name.matches("^[oO]\\d*$");
        // Example: "o", "O" and "o2" become OUT, while "out" and "a" become INOUT. Every parameter
        // is typed as VARCHAR/String.
        return new ParameterMetadata(name, java.sql.Types.VARCHAR, String.class, (isOut == true ? ParameterMode.OUT : ParameterMode.INOUT), null, true, null, true);
    }

    /**
     * Разбор текста выражения и установка позиций параметров в JDBC-выражении.
     *
     * @return метаданные выражения
     * @throws SQLExpressionException
     */
    public ExpressionMetadata parse() throws SQLExpressionException
    {
        List<Pair<String, Integer>> parametersList = new ArrayList<>();
        String currentScript = SQLExprXMLLoader.parseExpressionText(textExpr, parametersList, null);

        // Поддерживаются только именованные параметры
        if ((int) parametersList.stream().filter(p -> p.first == null).count() > 0)
        {
            throw new IllegalStateException("[Inv-Common] - Only named parameters supported! In the expression was found indexed parameters.");
        }

        ParameterMetadata pm = null;
        // Case-insensitive keys let ":Name" and ":NAME" share one parameter entry.
        Map<String, ParameterMetadata> metaParameterNamedMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Ordinals count occurrences from 0 in text order. Example: placeholders a, b, a give a
        // the indexes 0 and 2, and b the index 1.
        int parameterIndex = 0;
        for (String s : U.iterable(parametersList.stream().map(p -> p.first).iterator()))
        {
            pm = metaParameterNamedMap.get(s);

            if (pm == null)
            {
                pm = createParameter(s);
                metaParameterNamedMap.put(s, pm);
            }

            pm.addJDBCStatementIndex(parameterIndex++);
        }

        return new ExpressionMetadata(null, currentScript, metaParameterNamedMap, null);
    }

    /**
     * Holds no resources, so closing does nothing.
     */
    @Override
    public void close()
    {
    }
}
