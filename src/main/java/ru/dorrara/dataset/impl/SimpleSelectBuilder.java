/*
 * Builds queries by editing a given select statement in place rather than wrapping it. It relies
 * on parser facts from ExprInfo: whether the statement already has WHERE or ORDER BY, its alias
 * and its source table. buildSingle adds the hint after the first "select", a mark column,
 * predicates merged with any existing WHERE, and an ORDER BY only when the statement has none.
 * buildAggr either wraps that result as a subquery or queries aggrTable. Neither path clears the
 * settings, so they stay in effect for later builds.
 */
package ru.dorrara.dataset.impl;

import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.dataset.parser.ExprInfo;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.utils.S;
import ru.dorrara.utils.Triplet;

public class SimpleSelectBuilder extends SelectBuilder {
	private final String select;
	private final ExprInfo exprInfo;
	
	/**
	 * exprInfo must be non-null, since its alias is read at once and its flags are read during
	 * every build.
	 */
	public SimpleSelectBuilder( String select, ExprInfo exprInfo) {
		this.select = select;
		this.exprInfo = exprInfo;
		this.queryAlias = exprInfo.getAlias();
	}

	private String buildSingle() {
		StringBuilder sb = new StringBuilder();
		
		// Takes the first case-insensitive "select" in the text; s1 keeps everything up to and
		// including it.
		int index = S.indexOfIgnoreCase( select, "select");
		if( index == -1)
			throw new IllegalArgumentException("[Inv-Common] - No select in query");
		index += "select".length();
		String s1 = select.substring( 0, index);
		String s2 = select.substring( index);
		
		if( additionalTags) sb.append( "--S[\n");
		sb.append( s1);
		
		if( hint != null)
			sb.append(" /*").append(hint).append("*/ ");
		
		// The mark column is held back and a "::MARK::" placeholder goes in its place, so the mark
		// text is not scanned by the top-level keyword searches below.
		StringBuilder sbMark = new StringBuilder();
		if( mark != null) {
			sbMark.append(additionalTags ? "\n--M[\n" : "\n").append(" (").append( mark).append(") ").append("MARK").append(additionalTags ? ",\n--M]\n" : ",\n");
			sb.append( "::MARK::");
		}
		sb.append( s2);
		
		if( additionalTags) sb.append( "\n--S]\n");
				
		if( predicateList != null) {
			StringBuilder sbWhere = new StringBuilder();
			// Without tags, a newline starts the block so it never runs into the statement's last
			// token.
			sbWhere.append(additionalTags ? "--W[\n" : "\n");
			if( !exprInfo.isHasWhere())
				sbWhere.append( "WHERE null is null\n");
			
			predicateList.stream().forEach( s -> sbWhere.append("  and (").append(s).append(")\n"));
			
			if( additionalTags) sbWhere.append( "--W]\n");
			
			if( exprInfo.isHasWhere()) {
				index = indexOfTopLevel( sb, "where");
				// The original condition is closed in parentheses before the next top-level clause,
				// so an OR in it cannot widen the result.
				int end = sb.length();
				// end becomes the nearest top-level clause after WHERE, e.g. in "... where x=1 or
				// y=2 order by a" it is the position of "order"; with none, end stays at the
				// text's end.
				for( String clause : new String[]{ "group", "having", "order", "connect", "start"}) {
					int i = indexOfTopLevel( sb.substring( index), clause);
					if( i != -1 && index + i < end) end = index + i;
				}
				// The insert comes before the replace because it lies after index, and replacing
				// first would shift end.
				sb.insert( end, ") ");
				// The top-level "where" is replaced by "WHERE null is null <predicates> and (",
				// so the original condition follows the last "and".
				sb.replace( index, index + "where".length(), "WHERE null is null " + sbWhere + " and (");
			} else if( exprInfo.isHasOrderBy()) {
				// Without WHERE but with ORDER BY, the predicates must come before the top-level
				// "order".
				index = indexOfTopLevel( sb, "order");
				// Requires exprInfo's ORDER BY flag to match a top-level "order" in the text;
				// otherwise index is -1 and replace fails.
				sb.replace( index, index + "order".length(), sbWhere + " order "); 
			} else
				sb.append(sbWhere);
		}
		
		// When the statement already has ORDER BY, the orderBy setting is ignored.
		if( !exprInfo.isHasOrderBy()) 
			if( orderBy != null)	{
				if( additionalTags) sb.append( "--O[\n");
				sb.append(" ORDER BY ").append(orderBy).append("\n");
				if( additionalTags) sb.append( "--O]\n");
			}
		
		if( sbMark.length() > 0) {
			index = sb.indexOf( "::MARK::");
			// The placeholder always follows s1, which holds at least "select", so a real match is
			// never at 0.
			if( index > 0)
				sb.replace( index, index + "::MARK::".length(), sbMark.toString());
		}
			
		return sb.toString();
	}	
	
	/**
	 * Returns the first whole-word, case-insensitive match at parenthesis depth 0, outside quotes
	 * and comments, or -1. In "select (select 1 from t where a) x from t where b" it finds the
	 * second "where". An unclosed quote or comment also gives -1.
	 */
	private static int indexOfTopLevel( CharSequence sql, String word) {
		String s = sql.toString();
		int depth = 0;
		for( int i = 0; i < s.length(); i++) {
			char c = s.charAt( i);
			if( c == '\'' || c == '"') {
				int end = s.indexOf( c, i + 1);
				if( end == -1) return -1;
				i = end;
			} else if( s.startsWith( "/*", i) || s.startsWith( "--", i)) {
				int end = s.indexOf( c == '/' ? "*/" : "\n", i + 2);
				if( end == -1) return -1;
				// A block comment leaves i on the closing '/', a line comment on the newline; the
				// loop's increment then steps past it.
				i = end + (c == '/' ? 1 : 0);
			} else if( c == '(') depth++;
			else if( c == ')') depth--;
			else if( depth == 0 && s.regionMatches( true, i, word, 0, word.length())
					&& ( i == 0 || !isWordChar( s.charAt( i - 1)))
					&& ( i + word.length() == s.length() || !isWordChar( s.charAt( i + word.length()))))
				return i;
		}
		return -1;
	}
	
	private static boolean isWordChar( char c) {
		// '$' and '#' count as word characters, so a name such as "where#x" is not taken for the
		// keyword.
		return Character.isLetterOrDigit( c) || c == '_' || c == '$' || c == '#';
	}
	
	private String buildAggr() {
		StringBuilder sb = new StringBuilder();
		if( additionalTags) sb.append( "--S[\n");
		sb.append("SELECT ");
		
		if( additionalTags) sb.append( "\n--A[\n");
		int i = 0;
		// NONE emits the bare expression; without an alias the column is named "A$" plus the expression.
		for( Triplet<String, AggrFuncEnum, String> t : aggrList) {
			if( ++i > 1)	sb.append(",");
			if( t.second != AggrFuncEnum.NONE) sb.append( t.second);
			sb.append( " (").append(t.first).append(") ").append( S.isNullOrEmpty( t.third) ? "\"A$" + t.first + '"' : t.third);
		}
		if( additionalTags) sb.append( "\n--A]\n");
		
		boolean hasAggrTable = !S.isNullOrEmpty( aggrTable);
		// Without aggrTable the source select, with the predicates put in place by buildSingle, is
		// the subquery "arslt"; aggrTable replaces the select, so it always gets its own WHERE.
		if( !hasAggrTable)
			sb.append(" from ( ").append( buildSingle()).append(") arslt \n");
		else {
			sb.append(" from ").append( aggrTable);
			if( predicateList != null) {
				sb.append( additionalTags ? "--W[\n" : " ").append( "WHERE null is null\n");
				predicateList.stream().forEach( s -> sb.append("  and (").append(s).append(")\n"));
				if( additionalTags) sb.append( "--W]\n");
			}
		}
		if( additionalTags) sb.append( "--S]\n");
		return sb.toString();
	} 	
		
	@Override
	public String build() {
		// A non-null aggregator list always means aggregation; addAggregator creates it only while
		// adding an entry.
		return aggrList != null ? buildAggr() : buildSingle();
	}
	
	public static void main( String[] args) {
		try {
			String strSQL = "select operlist.Get_StateInfo (?, ?, level) as cInfo from dual x connect by level < ?";
			SQLParser sp = new SQLParser( strSQL);
			ExprInfo exprInfo = sp.analyze();
			SimpleSelectBuilder ssb = new SimpleSelectBuilder( strSQL, exprInfo);
			// Because aggrTable is set, the printed query counts rows of "cur", and the parsed
			// statement's text does not appear in it.
			ssb.addAggregator( "*", AggrFuncEnum.COUNT, null);
			ssb.aggrTable("cur");
			System.out.println( ssb.build());
		} catch( Throwable ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getFromObj() {
		// Without an alias, the parser's source table is used as the object name.
		return S.isNullOrEmpty( queryAlias) ? exprInfo.getTableFrom() : queryAlias;
	}
	
	
}
