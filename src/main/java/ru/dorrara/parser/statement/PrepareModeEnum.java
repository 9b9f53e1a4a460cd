/*
 * Modes passed to the SQL maker factory to pick how query text is generated.
 */
package ru.dorrara.parser.statement;

public enum PrepareModeEnum 
{
	QUERY,
	QUERY_EX,
	QUERY_WITH_VALUES,
	EXPLAIN_PLAN,
	META_DATA,
	QUERY_TEXT_ONLY
}
