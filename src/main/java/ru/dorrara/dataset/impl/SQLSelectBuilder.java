/*
 * Turns an arbitrary SQL text into a subquery and builds a query over it. build picks one of two
 * paths by whether any aggregators were added. The plain path selects every column of the subquery
 * and adds the hint, mark column, predicates and ORDER BY from the shared base-class settings. The
 * aggregate path hands either the wrapped text or aggrTable to prepareAggrExpression. Only
 * buildSelect resets those settings afterwards, so they last for one plain build, while the select
 * text and queryAlias stay for later builds.
 */
package ru.dorrara.dataset.impl;

import ru.dorrara.utils.S;

/**
 * Строитель SQL. 
 * Использует SelectBuilder, как базовый класс. 
 */
public class SQLSelectBuilder extends SelectBuilder {
	private String select;

	public SQLSelectBuilder() {
		this.queryAlias = "qrslt";
	}

	public SQLSelectBuilder( String select) {
		this.select = select;
		this.queryAlias = "qrslt";
	}

	public SQLSelectBuilder select( String select) {
		this.select = select;
		return this;
	}

	@Override
	public void clear() {
		super.clear();
		select = null;
	}

	@Override
	public String build() {
		// A null or empty aggregator list both lead to the plain select.
		return (aggrList == null || aggrList.isEmpty() ? buildSelect() : buildAggr());
	}

	public String buildAggr() {
		// With no aggrTable the source is the wrapped text, e.g. select "select * from t" and
		// alias qrslt give "( select * from t) qrslt"; otherwise aggrTable is used verbatim and
		// the select text is ignored.
		return prepareAggrExpression( S.isNullOrEmpty( aggrTable ) ? "( " + select + ") " + queryAlias : aggrTable);
	}
	
	public String buildSelect() {
		StringBuilder sb = new StringBuilder();
		if( additionalTags) sb.append( "--S[\n");
		sb.append("SELECT\n");
		
		if( hint != null)
			sb.append(" /*").append(hint).append("*/ ");
		
		if( mark != null)
			sb.append(additionalTags ? "--M[\n" : "").append(" (").append( mark).append(") ").append("MARK").append(",\n").append(additionalTags ? "--M]\n" : "");

		// An alias cleared through queryAlias(null) or set to "" falls back to the default used by
		// the constructors.
		String alias = S.isNullOrEmpty(queryAlias) ? "qrslt" : queryAlias;
		sb.append(" ").append(alias).append(" .* ");
		// With additionalTags the select is bracketed by "--Q[" and "--Q]" line comments, each
		// ending in a newline so the text after it is not commented out.
		sb.append(" from (").append(additionalTags ? "--Q[\n" : "").append(select).append(additionalTags ? "--Q]\n" : "").append(") ").append(alias).append(" \n");
		if( additionalTags) sb.append( "--S]\n");
		
		if( predicateList != null) {
			StringBuilder sbWhere = new StringBuilder();
			if( additionalTags) sbWhere.append( "--W[\n");
			
			// A "<w>" marker can only come from the select, hint or mark text; when it is present
			// the predicate block replaces it in place and no WHERE keyword is written, so the
			// marker has to follow an existing condition.
			int indexWhere = sb.indexOf( "<w>");
			// "null is null" is always true, which lets every predicate be joined uniformly with
			// "and".
			if( indexWhere == -1) sbWhere.append( "WHERE null is null\n");
			if( predicateList != null) predicateList.stream().forEach( s -> sbWhere.append("  and (").append(s).append(")\n"));
			
			if( additionalTags) sbWhere.append( "--W]\n");
		
			if( indexWhere == -1)
				sb.append(sbWhere);
			else
				sb.replace( indexWhere, indexWhere + 3, sbWhere.toString());
		}
		if( orderBy != null)	{
			if( additionalTags) sb.append( "--O[\n");
			sb.append(" ORDER BY ").append(orderBy).append("\n");
			if( additionalTags) sb.append( "--O]\n");
		}
		// Resets hint, order, mark, predicates, aggregators, tags and aggrTable, but not the
		// select text or queryAlias.
		super.clear();
		return sb.toString();
	}

	public static void main( String[] args) {
		try {
			String orderBy = "~replace (cTrnPurp, '~~', '~')~";
			if (S.isNullOrEmpty(orderBy))
				return;
			if (orderBy.indexOf( '~') == -1)
				return;

			// Drops every '~' outside single-quoted literals, since each quote flips insideStr;
			// the sample prints "replace (cTrnPurp, '~~', '~')" because only the outer two tildes
			// fall outside quotes.
			boolean insideStr = false;
			StringBuilder sb = new StringBuilder(orderBy.length());
			for (int i = 0; i < orderBy.length(); i++) {
				char ch = orderBy.charAt(i);
				if (ch == '\'')
					insideStr = !insideStr;
				
				if (ch != '~' || insideStr)
					sb.append(ch);
			}
			System.out.println( sb.toString());
		} catch( Throwable ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getFromObj() {
		// Same fallback as buildSelect, so callers name the subquery exactly as the generated SQL
		// does.
		return S.isNullOrEmpty( queryAlias) ? "qrslt" : queryAlias;
	}

}
