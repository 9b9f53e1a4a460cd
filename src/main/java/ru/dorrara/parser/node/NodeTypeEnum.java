/*
 * Node kinds: a parenthesized group plus keywords for clauses, operators and set operations.
 */
package ru.dorrara.parser.node;

public enum NodeTypeEnum {
    COMPOSITE,
    DISTINCT,
    ROLLUP,
    OR,
    AND,
    NOT,
    IN,
    ALL,
    AS,
    SELECT,
    FROM,
    WHERE,
    ORDER_BY,
    GROUP_BY,
    CONNECT,
    UNION,
    HAVING,
    PARTITION,
    WITH, MINUS, INTERSECT,

}
