/*
 * Maps a language name, ignoring case, to a constant. Null or empty text gives null, and
 * unrecognised text gives UNKNOWN.
 */
package ru.dorrara.parser.statement;

import ru.dorrara.utils.S;

public enum LangEnum 
{
	UNKNOWN,
	SQL,
	PL_SQL,
	JDBC;
	
	public static LangEnum of(final String s)
	{
		if(S.isNullOrEmpty(s)) return null;
		var sl = s.toUpperCase();
		return switch (sl)
				{
				case "PL/SQL", "PL_SQL", "PL-SQL", "PLSQL" -> 
						PL_SQL;
				case "SQL" ->
						SQL;
				case "JDBC" ->
						JDBC;
				default ->
						UNKNOWN;
				};
		
	}
}
