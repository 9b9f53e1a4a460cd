/*
 * Loads saved row filters, which are SQL condition texts, through the task context's JDBC
 * connection and returns them as FilterData. loadDefaultFilter reads a stored preference to get a
 * filter id and a fixed flag. loadAutoFilter finds an id by form and dataset name. Both then call
 * loadFilter. loadFilter reads the filter text and its numbered parameters, substitutes the
 * parameter values into the text with SQLParser, and wraps every failure into a DataSetException.
 */
package ru.dorrara.dataset.impl;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.ISQLExpression;
import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.db.JInvDbException;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.ParametersValues;
import ru.dorrara.utils.S;
import ru.dorrara.utils.converter.TypeConverter;

public class XXIDsDao {

	/**
	 * Returns text for inlining into SQL: "null" for null, numbers unchanged, and anything else
	 * with each single quote doubled (e.g. "it's" becomes "it''s"), without adding the surrounding
	 * quotes.
	 */
	private static String castValue2Str(Object value) {
		if (value == null)
			return "null";
		if (value instanceof Number)
			return value.toString();

		return value.toString().replace("'", "''");
	}

	/**
	 * Whitespace and the operators - + * / = count as ignorable, '.' and '_' do not, and any other
	 * character that is neither a letter nor a digit is ignorable.
	 */
	private static boolean isIgnoreChar(char ch) {
		switch (ch) {
		case ' ':
		case '\n':
		case '\r':
		case '\t':
		case '-':
		case '+':
		case '*':
		case '/':
		case '=':
			return true;

		case '.':
		case '_':
			return false;
		}
		return (!Character.isLetter(ch) && !Character.isDigit(ch));
	}

	public static FilterData loadFilter(TaskContext tc, Long filterID, boolean fixed) throws DataSetException {
		String strSQLFilter =
			"SELECT cWhereBlk, cwherename FROM FRM_FILTER where ID = ?";

		// Keys are "p" plus the parameter number, e.g. "p1"; a default starting with '&' is
		// replaced by what UTIL.CallMacro returns for the rest of the text, so the database
		// computes it.
		String strSQLParams =
			"select 'p' || IPARAMNUM, decode( SUBSTR(cParamDefault, 1, 1), '&', UTIL.CallMacro (SUBSTR (cParamDefault, 2), 0), cParamDefault ) CPARAMDEFAULT \n" +
				"  from FRM_FILTER_PARAMETER\n" +
				" where IdFilter = ?\n" +
				" order by IPARAMNUM ";

		// A null or zero id returns null without any query.
		if( filterID != null && filterID != 0) {
			try {
				String filterName = null;
				String retFilterStr = null;
				String filterSQLText = null;			

				try (PreparedStatement ps = tc.getConnection().prepareCall(strSQLFilter)) {
					ps.setLong(1, filterID);					
					try (ResultSet rs = ps.executeQuery();) {
						if (rs.next()) {
							filterSQLText = rs.getString(1);
							filterName = rs.getString(2);
						} else
							JInvDbException.throwNoDataFound( strSQLFilter, Collections.singletonList( filterID));
					}
				} catch( SQLException ex) {
					throw new JInvDbException( ex, strSQLFilter, Collections.singletonList( filterID));
				}
	
	
				if (filterSQLText != null) {
					Map<String, Object> paramMap = new TreeMap<>();
	
					if (true) {
						try (PreparedStatement ps = tc.getConnection().prepareCall( strSQLParams)) {
							ps.setLong(1, filterID);							
							try (ResultSet rs = ps.executeQuery();) {
								while (rs.next()) {
									String key = rs.getString(1);
									Object val = rs.getObject(2);
									paramMap.put(key, val);
	
								}
							}
						} catch( SQLException ex) {
							throw new JInvDbException( ex, strSQLParams, Collections.singletonList(filterID));
						}
					}
	
					// With no parameter rows the filter text is used unchanged.
					if (paramMap.isEmpty())
						retFilterStr = filterSQLText;
					else { // заменим параметры на их значения
						SQLParser sp = new SQLParser( filterSQLText);
						// A parameter name missing from the map is looked up as null.
						retFilterStr = sp.prepareSqlWithParametersValue( (ParametersByName) parameterName -> paramMap.get( parameterName));
					}
				}
				// A null where-block column yields FilterData whose SQL is null.
				return new FilterData(retFilterStr, filterName, filterID, fixed);
			} catch (Throwable th) {
				throw new DataSetException("[Inv-Common] - Error on load filter with ID = " + filterID, th);
			}
		}
		return null;
	}

	public static FilterData loadDefaultFilter(TaskContext tc, String formName, String dataSetName) throws Exception {
		// Form and dataset names each pass through S.trimLongString with a limit of 23 before
		// forming the preference key.
		String propertyName = "M_FILTER." + S.trimLongString(formName, 23) + "." + S.trimLongString(dataSetName, 23) + ".OPT";
		
		Long filterId;
		boolean fixed;
		try (CallableStatement cs = tc.getConnection().prepareCall("{? = call jf_pkg_util.get_prefupper( ?, ? )}")) {
			cs.registerOutParameter(1, Types.VARCHAR);
			cs.setString(2, propertyName);
			cs.setString(3, "");
			cs.execute();
			Object o = cs.getObject(1);
			// A missing or empty preference means no default filter.
			if (o == null || S.isNullOrEmpty(o.toString()))
				return null;
			String s = o.toString();
			// второй символ - признак фиксированного фильтра, с третьего - ID фильтра
			filterId = TypeConverter.convert(s.substring(2), Long.class);
			// E.g. a stored value "xY42" gives filter 42 marked fixed; any second character other
			// than 'Y' means not fixed.
			fixed = s.charAt(1) == 'Y';
		}
		return loadFilter(tc, filterId, fixed);
	}
	
	public static FilterData loadAutoFilter(TaskContext tc, String formName, String dataSetName) throws DataSetException {
		String strSQLFilter =
			"SELECT ID from FRM_FILTER where cAutoSetup = ? || '.' || user || '.' || ? \n"
				+ " union all  \n"
				+ "SELECT F.ID \n"
				+ "  FROM FRM_FILTER F\n"
				+ " WHERE F.cFormName = ?\n"
				+ "   AND ( F.cBlockName IS NULL OR F.cBlockName = ? ) \n"
				+ "   AND F.ID IN ( SELECT G.IDFilter\n"
				+ "\t\t\t\t\t  FROM FRM_FILTER_ODB_GROUP G,\n"
				+ "                  \t   ODB_GRP_MEMBER M\n"
				+ "                  WHERE G.IDGroup = M.Grp_ID \n"
				+ "                    AND M.iUsrID = ACCESS_2.Get_Cur_User_ID() )";
			
		try {
			// If either name is null or empty, the method returns null without querying.
			if( !S.isNullOrEmpty(formName) && !S.isNullOrEmpty(dataSetName)) {
				long filterID = 0;			
				try( PreparedStatement ps = tc.getConnection().prepareStatement(strSQLFilter)) {
					ps.setString(1, formName);			
					ps.setString(2, dataSetName);			
					ps.setString(3, formName);			
					ps.setString(4, dataSetName);
					
					try ( ResultSet rs = ps.executeQuery();) {
						// Only the first returned row is used: either a filter set up for this
						// form, database user and dataset, or one bound to the form and block that
						// is shared with one of the current user's groups.
						if (rs.next()) 
							filterID = rs.getLong(1);						
					}
				} catch( SQLException ex) {
					throw new JInvDbException( ex, strSQLFilter, Arrays.asList(formName, dataSetName, formName, dataSetName));
				}
				
				// An id of 0 stands for "no row found"; auto filters are never marked fixed.
				return filterID == 0 ? null : loadFilter(tc, filterID, false);
			}
		} catch (Throwable th) {
			throw new DataSetException("[Inv-Common] - Error on load autoFilter, form - '" + formName + "', dataSet - '" + dataSetName + "'", th);
		}
		return null;
	}

	/**
	 * Carries a loaded filter's text, name, id and fixed flag, which are final, plus a mutable set
	 * of parameter values. setParameter writes into that set, forEachParam reads it back, and
	 * getSQL returns the filter text.
	 */
	public static final class FilterData implements ISQLExpression {
		private final ParametersValues params = new ParametersValues();
		private final String filterSql;
		private final String filterName;
		private final Long id;
		private final boolean fixed;

		public FilterData(String filterSql, String filterName, Long id, boolean fixed) {
			this.filterSql = filterSql;
			this.filterName = filterName;
			this.id = id;
			this.fixed = fixed;
		}

		public String getFilterSql() {
			return filterSql;
		}

		public String getFilterName() {
			return filterName;
		}

		public Long getId() {
			return id;
		}

		public boolean isFixed() {
			return fixed;
		}
		
		@Override
		public String getSQL() {
			return getFilterSql();
		}

		@Override
		public String getCompletedSQL() {
			return ISQLExpression.super.getCompletedSQL();
		}

		@Override
		public Object getParameter(String parameterName) {
			return null; 
		}

		@Override
		public Object getParameter(int parameterIndex) {
			throw new UnsupportedOperationException("[Inv-Common] - getParameter");
		}

		@Override
		public void setParameter(String parameterName, Object value) {
			params.setParameter( parameterName, value);
		}

		public void forEachParam( BiConsumer<Comparable, Object> cnsm) {
			params.forEach( cnsm);
		}
	}
}
