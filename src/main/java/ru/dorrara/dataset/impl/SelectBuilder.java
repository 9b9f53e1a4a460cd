/*
 * Holds the query settings shared by the select builders. Fluent setters store them, and
 * subclasses read the protected fields inside build. prepareAggrExpression renders the aggregate
 * form over a given source. A null list means "none", so the lists are created only on the first
 * addition.
 */
package ru.dorrara.dataset.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.utils.S;
import ru.dorrara.utils.Triplet;

public abstract class SelectBuilder {
	protected String 	hint;
	protected String 	orderBy;
	protected String 	mark;
	protected String 	queryAlias;
	protected String 	aggrTable;
	protected boolean 	additionalTags = false;
	
	protected List<String> predicateList; 
	protected List<Triplet<String, AggrFuncEnum, String>> aggrList; 
	
	public SelectBuilder additionalTags( boolean v) {
		additionalTags = v;
		return this;
	}
	
	public SelectBuilder hint( String hint) {
		this.hint = hint;
		return this;
	}

	public String getAggrTable() {
		return aggrTable;
	}

	public SelectBuilder aggrTable( String aggrTable) {
		this.aggrTable = aggrTable;
		return this;
	}

	public String getQueryAlias() {
		return queryAlias;
	}

	public SelectBuilder queryAlias( String expressionAlias) {
		this.queryAlias = expressionAlias;
		return this;
	}

	public SelectBuilder orderBy( String orderBy) {
		this.orderBy = orderBy;
		return this;
	}
	
	public SelectBuilder mark( String mark) {
		this.mark = mark;
		return this;
	}
	
	/**
	 * Null or empty predicates are skipped, so a non-null predicateList always has at least one
	 * entry added here.
	 */
	public SelectBuilder addPredicat( String predicat) {
		if(S.isNotNullOrEmpty( predicat)) {
			if( predicateList == null)
				predicateList = new ArrayList<>();
			predicateList.add( predicat);
		}
		return this;
	}
	
	/**
	 * Unlike the single-string version, elements are added as given, with no check for null or
	 * empty entries.
	 */
	public SelectBuilder addPredicat( Collection<String> pl) {
		if(pl != null && !pl.isEmpty()) {
			if( predicateList == null)
				predicateList = new ArrayList<>();
			predicateList.addAll(pl);
		}
		return this;
	}
			
	public SelectBuilder addAggregator( String columnExpr, AggrFuncEnum func, String alias) {	
		// Each call appends one more output column; the order of calls is the column order.
		if( aggrList == null) aggrList = new ArrayList<>();
		aggrList.add( Triplet.makeTriplet( columnExpr, func, alias));
		return this;
	}
	
	/**
	 * queryAlias survives clear, so an alias set once applies to every later build.
	 */
	public void clear() {
		hint = null;
		orderBy = null;
		mark = null;
		
		predicateList = null;
		aggrList = null;
		
		additionalTags = false;
		
		aggrTable = null;
	}
	
	/**
	 * Requires a non-null aggrList, because it is iterated without a check.
	 */
	protected String prepareAggrExpression( String tableFor) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT\n");
		int i = 0;
		for( Triplet<String, AggrFuncEnum, String> t : aggrList) {
			// A comma goes before every column after the first.
			if( ++i > 1)
				sb.append(",");
			// For NONE the expression is emitted in parentheses without a function; otherwise the
			// enum's string form is written in front of it.
			if( t.second != AggrFuncEnum.NONE)
				sb.append( t.second);
			sb.append( " (").append(t.first).append(") ");
			// Without an alias the column is named by the quoted text "A$" plus the expression,
			// e.g. "*" gives "A$*".
			if( S.isNullOrEmpty( t.third))
				sb.append('"').append("A$").append(t.first).append('"');
			else
				sb.append( t.third);
		}
		
		sb.append("\n");
		sb.append(" from ").append( tableFor).append(" \n");
		
		if( predicateList != null) {
			if( predicateList != null) {
				sb.append( "WHERE null is null\n");
				predicateList.stream().forEach( s -> sb.append(" and (").append(s).append(")\n"));
			}
		}
		return sb.toString();
	}
	
	public abstract String getFromObj();
	
	public abstract String build();
	
}
