package ru.dorrara.parser.statement;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.ParametersByIndex;
import ru.dorrara.dataset.aggr.AggrFuncEnum;
import ru.dorrara.parser.maker.AbstractSQLMakerBase;
import ru.dorrara.parser.maker.SQLMaker_Query;
import ru.dorrara.parser.node.INode;
import ru.dorrara.parser.node.NodeTypeEnum;
import ru.dorrara.parser.node.SQLDescriptor;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Класс для формирования SQL-запросов на основе заданного, решены задачи
 * <ol>
 *  <li>добавления предикатов в условие запроса</li>
 *  <li>условие ORDER BY</li>
 * </ol>
 */
public class SQLQueryStatement 
{
	public static enum PredicateTypeEnum {PREDICATE, TEMPORARY_FILTER, PERMANENT_FILTER, AUTO_PREDICATE}
	
	/**
	 * Shared by all instances, so predicate ids are unique across statements and 0 is never issued
	 * as an id.
	 */
	private final static AtomicInteger g_predicateIDSequence = new AtomicInteger(0);

	private final String query;
	protected String orderBy, markStatement, alias, optimizerHint;
	private transient String completedQuery;

	/**
	 * Атомарный блок фильтра/условия
	 */
	protected class PredicateItem
	{
		private final String text;
		private final String tag;
		/**
		 * New items start as "pre" and are removed by undo until fixed() marks them final.
		 */
		private boolean pre = true;
		private final PredicateTypeEnum type;
		public PredicateItem(final PredicateTypeEnum type, final String text, final String tag)
		{
			this.text = text;
			this.tag = tag;
			this.type = type;
		}
		public boolean isPre(){return this.pre;}
		public boolean isFinal(){return !this.pre;}
		public boolean isFilter()
		{
			return U.in(this.type, PredicateTypeEnum.TEMPORARY_FILTER, PredicateTypeEnum.PERMANENT_FILTER);
		}
		
		public void makeFinal(){this.pre = false;}
		public String getText() {return text;}
		public String getTag() {return tag;}
		public PredicateTypeEnum getType() {return type;}
	}
	/**
	 * Все предикаты/фильтры т.е. там, где предикат - содержимое блока where, 
	 * фильтр – условие в блоке having (т.е. имеет смысл только для агрегатных запросов).
	 * 
	 * Для неагрегатных запросов все условия объединяются через AND.
	 */
	protected final Map<Integer, PredicateItem> predicates = new TreeMap<Integer, PredicateItem>();
	
	/**
	 * Конструктор
	 * @param query - SQL запроса
	 */
	public SQLQueryStatement(final String query)
	{
		this.query = Objects.requireNonNull(query, "'query' is null");
	}
	/**
	 * Возвращает текст исходного запроса
	 * @return
	 */
	public String getQuery() {return query;}
	/**
	 * Добавить предикат(ы) в условие запроса
	 * @param predicate - условие 
	 * @param predicateType - тип предиката, простой, фильтр или авто 
	 * @param tag - тэг (мнемоника/название пользователя) 
	 * @return Идентификатор предиката
	 */
	public int appendPredicate(final PredicateTypeEnum predicateType, final String predicate, final String tag)
	{
		// A blank or whitespace-only predicate is not stored and returns 0, which matches no
		// stored id when removing.
		final var newPredicate = predicate == null ? null : predicate.trim();
		if (S.isNullOrEmpty(newPredicate)) return 0;
		final var predicateId = g_predicateIDSequence.incrementAndGet();
		// The TreeMap orders by id, so predicates are joined in the order they were added.
		this.predicates.put(predicateId, new PredicateItem(predicateType, newPredicate, tag));
		return predicateId;
	}
	/**
	 * Удалить предикаты по условию
	 * @param predicate - признак предиката для удаления
	 * @return истина в случае, если удалось удалить хотя бы 1 предикат
	 */
	private boolean removePredicate(final Predicate<Map.Entry<Integer, PredicateItem>> predicate)
	{
		return this.predicates.entrySet().removeIf(predicate);
	}
	/**
	 * Удалить предикаты по списку идентификаторов
	 * @param Ids - список идентификаторов предикатов для удаления из условий
	 * @return истина в случае, если удалось удалить хотя бы 1 предикат
	 */
	public boolean removePredicate(final int ... Ids)
	{
		// A single id uses a direct comparison instead of the varargs lookup.
		if (Ids.length < 1) return false;
		
		if (Ids.length == 1)
		{
			return removePredicate(e -> e.getKey() == Ids[0]);
		}
		else
		{
			return removePredicate(e -> U.inInt(e.getKey(), Ids));
		}
	}
	/**
	 * Удалить предикаты по списку присвоенных им тэгов
	 * @param tags - список тэгов предикатов для удаления из условий
	 * @return истина в случае, если удалось удалить хотя бы 1 предикат
	 */
	public boolean removePredicate(final String ... tags)
	{
		if (tags.length < 1) return false;
		
		// Items added with a null tag are matched only if U.in treats a null in tags as equal.
		return removePredicate(e -> U.in(e.getValue().getTag(), tags));
	}
	/**
	 * Удалить предикаты по типу
	 * @param type - тип предикатов для удаления
	 * @return истина в случае, если удалось удалить хотя бы 1 предикат
	 */
	public boolean removePredicate(final PredicateTypeEnum type)
	{
		return removePredicate(e -> e.getValue().getType() == type);
	}
	/**
	 * Удалить все "pre" - предикаты
	 * @return истина в случае, если удалось удалить хотя бы 1 предикат
	 */
	public boolean removePrePredicates() 
	{
		return removePredicate(e -> e.getValue().isPre());
	}
	/**
	 * Зафиксировать все "pre" - предикаты
	 * (идентификаторы сохраняются и могут использоваться при удалении)
	 */
	public void fixed() 
	{
		// Only items that are still pre change; final items stay final, so repeated calls are
		// harmless.
		this.predicates.values().stream().filter(f -> f.isPre()).forEach(PredicateItem::makeFinal);
	}
	/**
	 * Откатить текущее состояние и оставить только зафиксированные предикаты
	 */
	public void undo() 
	{
		// Items made final by fixed() survive; everything added since the last fixed() is dropped.
		removePrePredicates();
	}
	/**
	 * Задать выражение условия ORDER BY запроса
	 * @param ob - выражение условия ORDER BY запроса
	 * @return Истина, если упорядочивающее выражение изменилось
	 */
	public boolean setOrderBy(final String ob)
	{
		var newOrderBYExpression = ob == null ? null : ob.trim();
		// Blank input is stored as null so that clearing the value and setting it to empty compare
		// equal.
		if (S.isNullOrEmpty(newOrderBYExpression)) newOrderBYExpression = null;
		if (! U.equals(newOrderBYExpression, this.orderBy) )
		{
			this.orderBy = newOrderBYExpression;
			return true;
		}
		return false;
	}
	/**
	 * Вернуть выражение условия ORDER BY запроса
	 * @return выражение условия ORDER BY запроса
	 */
	public String getOrderBy()
	{
		return orderBy;
	}
	/**
	 * Задать синоним запроса
	 * @param queryAlias - синоним запроса
	 * @return Истина, если синоним изменился
	 */
	public boolean setQueryAlias(final String queryAlias)
	{
		var newAlias = queryAlias == null ? null : queryAlias.trim();
		if (S.isNullOrEmpty(newAlias)) newAlias = null;
		if (! U.equals(newAlias, this.alias) )
		{
			this.alias = newAlias;
			return true;
		}
		return false;
	}
	/**
	 * Вернуть синоним запроса
	 * @return синоним запроса
	 */
	public String getQueryAlias() {return alias;}
	/**
	 * Задать выражение отметки строк запроса
	 * @param statement - выражение отметки строк запроса
	 * @return Истина, если выражение изменилось
	 */
	public boolean setMarkColumn(final String statement)
	{
		var newMarkStatement = statement == null ? null : statement.trim();
		if (S.isNullOrEmpty(newMarkStatement)) newMarkStatement = null;
		if (! U.equals(newMarkStatement, this.markStatement) )
		{
			this.markStatement = newMarkStatement;
			return true;
		}
		return false;
	}		
	/**
	 * Вернуть сохранённый текст завершённого запроса
	 * @return сохранённый текст завершённого запроса
	 */
	public String getCompletedWherePredicate()
	{
		return completedQuery;
	}
	/**
	 * Сгенерировать SQL запрос
	 * @param sqlMaker метод формирования результирующего кода
	 * @param callbackParameters Обратный вызов, позволяющий получить значения подстановочных параметров SQL запроса
	 * @param parameters список задействованных в запросе параметров 
	 * @return текст запрошенной версии SQL запроса
	 */	
	public String prepareSql(final BiConsumer<INode, PrepareContext> sqlMaker, final IParameters callbackParameters, final List<Object> parameters)
	{
		var queryDtor = SQLDescriptor.create(getQuery());
		// For aggregate queries, filter items go to the HAVING-side predicate (appendPredicate
		// with true) and the others go to WHERE; each part is wrapped as (a) AND (b).
		if (queryDtor.isAggregate())
		{
			int nFilters = 0, nPredicates = 0;
			for (final var e : this.predicates.values())
			{
				if (e.isFilter()) nFilters++; else nPredicates++;
			}
			
			String filter = null, where = null;
			if (nFilters > 0)
			{
				// With one filter, joining gives "(a)", so a lone condition is still parenthesised
				// here.
				filter = this.predicates.values().stream().filter(p -> p.isFilter()).map(p -> p.getText()).collect(Collectors.joining(") AND (", "(", ")"));
			}
			
			if (nPredicates > 0)
			{
				where = this.predicates.values().stream().filter(p -> !p.isFilter()).map(p -> p.getText()).collect(Collectors.joining(") AND (", "(", ")"));
			}
			
			if (filter != null) queryDtor.appendPredicate(filter, true);
			if (where != null) queryDtor.appendPredicate(where, false);
			
		}
		else
		{
			if (!this.predicates.isEmpty()) 
			{
				// Each predicate, a single one too, is wrapped as "(a) AND (b)", so an OR inside one
				// item cannot bind across items or the query's own condition.
				final var where = this.predicates.values().stream().map(p -> p.getText()).collect(Collectors.joining(") AND (", "(", ")"));  
				queryDtor.appendPredicate(where, false);
			}
		}
		
		// The mark column and ORDER BY are applied after the predicates, and each only when
		// non-empty.
		if (! S.isNullOrEmpty(this.markStatement)) queryDtor.appendMarkable(this.markStatement);
		if (S.isNotNullOrEmpty(orderBy))  queryDtor.appendOrderBy(orderBy);
		
		// The query is parsed again on every call, so predicates added since the last call always
		// appear.
		final var pc = new PrepareContext(sqlMaker, callbackParameters, parameters);
		// The maker fills parameters as it walks the nodes; the returned text is normalised by
		// getSQL.
		queryDtor.prepareSql(pc);
		return pc.getSQL();
	}		
	/**
	 * Сгенерировать SQL запрос
	 * @param mode режим формирования результирующего кода
	 * @param callbackParameters Обратный вызов, позволяющий получить значения подстановочных параметров SQL запроса
	 * @param parameters список задействованных в запросе параметров 
	 * @return текст запрошенной версии SQL запроса
	 */	
	public String prepareSql(final PrepareModeEnum mode, final IParameters callbackParameters, final List<Object> parameters) 
	{
		return prepareSql(AbstractSQLMakerBase.createSQLMaker(mode), callbackParameters, parameters);
	}	

	/**
	 * Сгенерировать SQL запрос агрегатов над результатом запроса
	 * @param aggrList список выражений и агрегатных функций (NONE - выражение без функции)
	 * @param callbackParameters Обратный вызов, позволяющий получить значения подстановочных параметров SQL запроса
	 * @param parameters список задействованных в запросе параметров 
	 * @return текст SQL запроса агрегатов, колонки называются "A$" + выражение
	 */
	public String prepareAggrSql(List<Pair<String, AggrFuncEnum>> aggrList, final IParameters callbackParameters, final List<Object> parameters) 
	{
		final var sb = new StringBuilder("SELECT ");
		int i = 0;
		for (final var p : aggrList)
		{
			if (++i > 1) sb.append(",");
			if (p.second != AggrFuncEnum.NONE) sb.append(p.second);
			sb.append(" (").append(p.first).append(") \"A$").append(p.first).append('"');
		}
		return sb.append(" FROM ( ").append(prepareSql(PrepareModeEnum.QUERY, callbackParameters, parameters)).append(" ) arslt").toString();
	}
	/**
	 * Тест
	 * @param args тест
	 */
	public static void main(String[] args) 
	{
		try
		{
			final var test_SQL = "SELECT iTrnNum ,iTrnANum,iTrnType, CASE WHEN iTrnType = ? AND cTrnCur != cTrnCurC THEN PRDOC.Get_Report_Name (?, Nvl(dTrnDoc,dTrnCreate)) ELSE PRDOC.Get_Report_Name (iTrnType,Nvl(dTrnDoc,dTrnCreate),Case When iTrnType In (?,?,?) And Nvl(cTrnVo,IDOC_UTIL.Get_DefaultVO(iTrnType)) = ? then KO_AP.IsAccCash(cTrnAccD,cTrnCur,?,?) + KO_AP.IsAccCash(cTrnAccC,cTrnCurC,?,?) Else ? End) END AS cReportName FROM TRN_MF where /**/ (TRN_MF.iTrnNum, TRN_MF.iTrnANum) IN (SELECT IDRow, IDARow FROM MRK_ID2 WHERE IDMarker=?) AND iTrnType NOT IN (?, ?, ?)\norder by iTrnNum, iTrnANum";
			final var test_SQL1 = "SELECT CASE GROUPING (cAblCur) WHEN 1 THEN '***' ELSE cAblCur END cAblCur, SUM(mABLfdbaldeb) mABLfdbaldeb, SUM(mABLfdbalcred) mABLfdbalcred  FROM ABL GROUP BY ROLLUP (cAblCur)"; 
			final var test_SQL2 = "SELECT 1, 2, 3, user FROM ABL where null is null GROUP BY ROLLUP (cAblCur)"; 
			
			final var testFour = "select a.LEV,a.CSMRNAME,a.SMR_ID,a.OTD_ID from (\n" + 
			      "select 1 as lev, csmrname, idsmr as smr_id, NULL AS otd_id  from smr_mf\n" +
			      "union all \n" +
			      "select 2 as lev, NVL (cotdname, iOtdNum || '-???') AS csmrname, idsmr AS smr_id, iotdnum AS otd_id from otd_mf\n" + 
			      "order by 1) a\n" +
			      "where lev=1\n" + 
			      "order by 2 , 1, 3 , 4";
			
			
			final var qs = new SQLQueryStatement(testFour);
			qs.appendPredicate(PredicateTypeEnum.PREDICATE, "null is null and user = 'XXI' and ~(select 1 from dual)~ is not null", null);
			qs.setOrderBy("a.SMR_ID, 2, 1");
			
			BiConsumer<INode, PrepareContext> sqlMaker = new SQLMaker_Query()
			{
				
				@Override
				public void accept(INode n, PrepareContext c) 
				{
					
					// Before these clause nodes, the demo maker starts a new line indented by one
					// tab per node level.
					final var highlight = (n.getType() == NodeTypeEnum.SELECT ||
										   n.getType() == NodeTypeEnum.FROM ||
										   n.getType() == NodeTypeEnum.WHERE ||
										   n.getType() == NodeTypeEnum.WITH || 
										   n.getType() == NodeTypeEnum.UNION ||
										   n.getType() == NodeTypeEnum.ORDER_BY) ;
					
					if(highlight) 
					{
						c.nl();
						for (int i=0; i < n.getLevel(); i++) 
						{
							c.append('\t');
						}
					}
					
					super.accept(n, c);
				}
			};
			
			final var values = new LinkedList<Object>();
			final var s = qs.prepareSql(sqlMaker, new IParameters()
			{

				@Override
				public Object getParameter(String parameterName)
				{
					// Named parameters resolve to a ParametersByIndex that returns the parameter
					// name for any index.
					return (ParametersByIndex)(parameterIndex) -> parameterName;
				}

				@Override
				public Object getParameter(int parameterIndex)
				{
					return null;
				}}, values);
			System.out.println(s);
			System.out.println(values);
		
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}

}
