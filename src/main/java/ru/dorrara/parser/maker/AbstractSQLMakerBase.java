/*
 * Writes SQL text from a parsed node tree into a PrepareContext. accept(INode) dispatches on the
 * node's runtime class; structural nodes such as groups, ORDER BY, marks, predicates and keyword
 * nodes are written here, while each leaf Token goes to the subclass, which decides how parameters
 * and literals appear. createSQLMaker picks the subclass for a PrepareModeEnum and returns a new
 * instance per call, which matters because the subclasses keep parameter counters that only grow.
 */
package ru.dorrara.parser.maker;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import ru.dorrara.parser.node.CompositeNode;
import ru.dorrara.parser.node.INode;
import ru.dorrara.parser.node.MarkNode;
import ru.dorrara.parser.node.Node;
import ru.dorrara.parser.node.NodeTypeEnum;
import ru.dorrara.parser.node.OrderByNode;
import ru.dorrara.parser.node.PredicateNode;
import ru.dorrara.parser.node.SQLDescriptor;
import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.statement.PrepareModeEnum;
import ru.dorrara.parser.token.Token;

public abstract class AbstractSQLMakerBase implements BiConsumer<INode, PrepareContext> {
	public static BiConsumer<INode, PrepareContext> createSQLMaker(PrepareModeEnum prepareMode) {
		switch (prepareMode) {
			case QUERY : return new SQLMaker_Query();
			case QUERY_EX : return new SQLMaker_QueryEx();
			case EXPLAIN_PLAN : return new SQLMaker_ExplainSQLPlan();
			case META_DATA : return new SQLMaker_MetaData();
			case QUERY_WITH_VALUES : return new SQLMaker_WithParametersValue();
			default : throw new IllegalArgumentException("[Inv-Common] - Error 'prepareMode' value: "+prepareMode);
		}
	}

	@Override
	public void accept(INode n, PrepareContext c) {
		// A null node writes nothing; a node matching none of the listed classes must be a Node,
		// or the cast below fails.
		if (n == null)
			return;

		if (n instanceof CompositeNode)
			accept((CompositeNode) n, c);
		else if (n instanceof PredicateNode)
			accept((PredicateNode) n, c);
		else if (n instanceof MarkNode)
			accept((MarkNode) n, c);
		else if (n instanceof OrderByNode)
			accept((OrderByNode) n, c);
		else {
			accept((Node) n, c);
		}
	}

	public abstract void accept(Token t, PrepareContext c);

	public void accept(Node n, PrepareContext c) {
		// A node without a type is a leaf and its token is written by the subclass; a typed node
		// is a keyword, and types not listed below are written as their enum constant name.
		if(n.getType() == null) {
			accept(n.getToken(), c);

			return;
		}

		switch (n.getType()) {
			case GROUP_BY : c.append(" GROUP BY "); break; // TODO убрать хардкод, заменить вызовом на конкретный Maker
			case ORDER_BY : c.append(" ORDER BY "); break;
			case FROM     : c.append(" FROM "); break;
			case WHERE    : c.append(" WHERE"); break;
			default : c.sp().append(n.getType().name()); break;
		}
	}

	public void accept(OrderByNode on, PrepareContext c) {
		c.append(" ORDER BY ");
		SQLDescriptor dtor = (SQLDescriptor)on.getValue();
		// Without a descriptor only the keyword is written.
		if(dtor != null) {
			dtor.prepareSql(c);
		}
	}

	public void accept(CompositeNode cn, PrepareContext c) {
		// The level is raised before the opening parenthesis and lowered after the closing one, so
		// each group raises it exactly once while its children are written.
		c.incrementLevel();
		c.append("( ");

		AtomicBoolean containsOrderBy = new AtomicBoolean(false);
		AtomicInteger orderByIndex = new AtomicInteger(-1);

		// If the group holds several ORDER BY children, the last one found decides where the
		// position rule below starts.
		cn.getChildren().forEach(n ->{
			if(n.getType() == NodeTypeEnum.ORDER_BY) {
				containsOrderBy.set(true);
				orderByIndex.set(cn.getChildren().indexOf(n));
			}
		});

		// integer literals after ORDER BY are column positions and must stay as written
		cn.getChildren().forEach(n ->{
			if(
				containsOrderBy.get() &&
				orderByIndex.get() < cn.getChildren().indexOf(n) &&
				n instanceof Node &&
				((Node) n).getToken().getType() == Token.TypeEnum.INTEGER) {
				accept(new Node(new Token(Token.TypeEnum.UNTOUCHABLE_INTEGER, ((Node) n).getToken().getValue())), c);
			} else {
				accept(n, c);
			}
		});

		c.append(" )");
		c.decrementLevel();
	}

	public void accept(MarkNode cn, PrepareContext c) {
		c.append("( ");

		SQLDescriptor dtor = (SQLDescriptor)cn.getValue();
		dtor.prepareSql(c);

		c.append(") ")
				.append("MARK");
	}

	public void accept(PredicateNode pn, PrepareContext c) {
		c.sp().append(pn.getType().toString()).sp();
		boolean first = true;
		// Descriptors are joined with AND, e.g. two give the type name, then d1 AND d2.
		for(SQLDescriptor d : pn.getPredicateList()) {
			if(first)
				first = false;
			else
				c.append(" AND ");

			d.prepareSql(c);
		}

		// A predicate not created from the query text ends with AND and an opening parenthesis when
		// it has predicates, so the query's own condition that follows joins whole; SQLDescriptor
		// closes it where the clause ends.
		if(!pn.isCreated() && !pn.getPredicateList().isEmpty())
			c.append(" AND ( ");

	}
}
