/*
 * Parses SQL text into a flat list of top-level nodes, keeping parenthesized groups as composite
 * children. It records the index of each keyword so that predicates, a mark and an ORDER BY can be
 * spliced in. create parses the text and then runs analyze, which swaps WHERE, HAVING and ORDER BY
 * for holder nodes. The append methods insert nodes and shift the index map to match. prepareSql
 * then walks the list and hands each node to the context's SQL maker.
 */
package ru.dorrara.parser.node;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.parser.statement.PrepareContext;
import ru.dorrara.parser.token.Token;
import ru.dorrara.parser.token.TokenHandler;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class SQLDescriptor {


    /**
     * Decides how prepareSql treats integers: in an ORDER_BY descriptor every top-level integer is
     * passed on as untouchable.
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public enum Type {
        NORMAL,
        ORDER_BY,
        PREDICATE,
        MARK
    }

    private LinkedList<INode> rootList;
    /**
     * Maps a clause keyword to its index in rootList; insert() keeps it in step with rootList.
     */
    private Map<NodeTypeEnum, Integer> positions = new EnumMap(NodeTypeEnum.class);

    /**
     * Set by analyze when GROUP BY is found. It sends filter predicates to HAVING and places a new
     * WHERE ahead of GROUP BY.
     */
    private boolean isAggregate = false;

    private SQLDescriptor(Type descriptorType) {
        this.type = descriptorType;
    }

    public boolean isAggregate() {
        return isAggregate;
    }

    public boolean hasNode(NodeTypeEnum nodeType) {
        return positions.containsKey(nodeType);
    }

    public static SQLDescriptor create(String strSQL, Type descriptorType) {
        SQLDescriptor descriptor = new SQLDescriptor(descriptorType);
        //*****************build root nodes*************************
        NodeHandler nd = new NodeHandler(new TokenHandler(strSQL).iterator());
        // Nodes with a parent are kept only as children of their composite, and the
        // right-parenthesis sentinel is dropped, so the list holds the outer level in order.
        descriptor.rootList = StreamSupport.stream(nd.spliterator(), false).filter(n -> n.getParent() == null && n != INode.IGNORE_NODE)
                .collect(Collectors.toCollection(LinkedList::new));
        descriptor.analyze();
        return descriptor;
    }

    public static SQLDescriptor create(String strSQL) {
        return create(strSQL, Type.NORMAL);
    }

    private static Function<Method, String> columnNameOf = m -> {
        if (m.isAnnotationPresent(Transient.class)) {
            return null;
        }
        Column c = m.getAnnotation(Column.class);
        if (c != null && !c.name().isEmpty()) {
            return c.name();
        }
        return null;
    };

    /**
     * Builds the statement for an entity without parsing: SELECT, an optional mark and comma, the
     * columns, FROM, the table and the alias. analyze is not run, so positions stays empty and
     * hasNode reports false for every type.
     */
    static SQLDescriptor create(Class entityClass, String queryAlias, String markStatement, String orderByStatement) {
        SQLDescriptor descriptor = new SQLDescriptor(Type.NORMAL);
        descriptor.rootList = new LinkedList<>();
        MarkNode markNode = null;

        if (S.isNotNullOrEmpty(markStatement)) {
            markNode = new MarkNode(create(markStatement));
        }
        boolean hasAlias = !S.isNullOrEmpty(queryAlias);
        // An entity class without @Table gives null here and fails with NullPointerException on
        // name().
        String tableName = Table.class.cast(entityClass.getAnnotation(Table.class)).name();
        // Class.getMethods returns methods in no particular order, so the column order is not
        // fixed. With alias 'e', a column 'ID' becomes 'e.ID'.
        List<String> columnList = Arrays.asList(entityClass.getMethods()).stream().map(m -> columnNameOf.apply(m))
                .filter(s -> s != null)
                .map(s -> hasAlias ? String.join(".", queryAlias, s) : s)
                .collect(Collectors.toList());

        descriptor.rootList.add(new Node(null, NodeTypeEnum.SELECT));
        if (markNode != null) {
            descriptor.rootList.add(markNode);
            descriptor.rootList.add(new Node(null, Token.Comma));
        }

        boolean first = true;
        for (String s : columnList) {
            if (first) {
                first = false;
            } else {
                descriptor.rootList.add(new Node(null, Token.Comma));
            }
            descriptor.rootList.add(new Node(null, new Token(Token.TypeEnum.EXPRESSION, s)));
        }
        descriptor.rootList.add(new Node(null, NodeTypeEnum.FROM));
        descriptor.rootList.add(new Node(null, new Token(Token.TypeEnum.EXPRESSION, tableName)));
        if (hasAlias) {
            descriptor.rootList.add(new Node(null, new Token(Token.TypeEnum.EXPRESSION, queryAlias)));
        }
        return descriptor;
    }

    public void prepareSql(PrepareContext pc) {
        // The query's own condition after a WHERE or HAVING that got predicates is open in
        // parentheses until the next clause keyword or the end.
        AtomicBoolean open = new AtomicBoolean();
        rootList.forEach(n -> {
            // The close is written before the keyword's own output, so the parenthesis ends the
            // condition and not the next clause.
            if (open.get() && U.in(n.getType(), NodeTypeEnum.GROUP_BY, NodeTypeEnum.HAVING, NodeTypeEnum.ORDER_BY, NodeTypeEnum.CONNECT,
                    NodeTypeEnum.WITH, NodeTypeEnum.UNION, NodeTypeEnum.MINUS, NodeTypeEnum.INTERSECT)) {
                pc.append(" )");
                open.set(false);
            }
            // integers inside an ORDER BY clause are column positions and must stay untouched
            if (type != Type.ORDER_BY && (!hasNode(NodeTypeEnum.ORDER_BY)
                    || positions.get(NodeTypeEnum.ORDER_BY) >= rootList.indexOf(n)) || !(n instanceof Node)
                    || ((Node) n).getToken().getType() != Token.TypeEnum.INTEGER) {
                // The plain path is taken unless the node is an INTEGER leaf that belongs to an
                // ORDER_BY descriptor or comes after this statement's ORDER BY node. In 'select a
                // from t order by 2', the 2 is re-wrapped below.
                pc.sqlMaker().accept(n, pc);
            } else {
                pc.sqlMaker().accept(new Node(new Token(Token.TypeEnum.UNTOUCHABLE_INTEGER, ((Node) n).getToken().getValue())), pc);
            }
            // Only a parsed WHERE or HAVING that received predicates sets the flag; created or
            // empty holders leave it false.
            if (n instanceof PredicateNode && !((PredicateNode) n).isCreated() && !((PredicateNode) n).getPredicateList().isEmpty()) {
                open.set(true);
            }
        });
        if (open.get()) {
            pc.append(" )");
        }
    }

    /**
     * Nodes with no type, AS nodes and groups are not recorded. When a type repeats, for example
     * SELECT across a UNION, the later index overwrites the earlier one.
     */
    private void analyze() {
        for (int i = 0; i < rootList.size(); i++) {
            INode n = rootList.get(i);
            NodeTypeEnum nodeType = n.getType();
            if (nodeType == null || U.in(nodeType, NodeTypeEnum.AS, NodeTypeEnum.COMPOSITE)) {
                continue;
            }
            if (U.in(nodeType, NodeTypeEnum.WHERE, NodeTypeEnum.HAVING)) {
                n = new PredicateNode(nodeType, false);
                rootList.set(i, n);
            }
            if (nodeType == NodeTypeEnum.ORDER_BY) {
                n = new OrderByNode();
                rootList.set(i, n);
            }
            positions.put(n.getType(), i);
            if (n.getType() == NodeTypeEnum.GROUP_BY) {
                this.isAggregate = true;
            }
        }
    }

    /**
     * Chooses where a new clause goes. A WHERE in a grouped query goes before GROUP BY; otherwise
     * the clause goes before ORDER BY if there is one, else at the end. In 'select a from t group
     * by a', GROUP BY is at 4, so WHERE takes 4 and GROUP BY moves to 5.
     */
    private void createPredicateNode(NodeTypeEnum nodeType) {
        if (this.isAggregate && nodeType == NodeTypeEnum.WHERE) {
            // The new node takes GROUP BY's index, which moves GROUP BY and later nodes one place
            // right.
            int groupIndex = positions.get(NodeTypeEnum.GROUP_BY);
            insert(groupIndex, new PredicateNode(NodeTypeEnum.WHERE, true));
            positions.put(NodeTypeEnum.WHERE, groupIndex);
        } else if (hasNode(NodeTypeEnum.ORDER_BY)) {
            int whereIndex = positions.get(NodeTypeEnum.ORDER_BY);
            insert(whereIndex, new PredicateNode(nodeType, true));
            positions.put(nodeType, whereIndex);
        } else {
            rootList.add(new PredicateNode(nodeType, true));
            positions.put(nodeType, rootList.size() - 1);
        }
    }

    /**
     * Every recorded index at or after the insertion point moves up by one, which keeps positions
     * in step with rootList.
     */
    private void insert(int index, INode node) {
        rootList.add(index, node);
        positions.replaceAll((k, v) -> v >= index ? v + 1 : v);
    }

    private void createOrderByNode() {
        rootList.add(new OrderByNode());
        positions.put(NodeTypeEnum.ORDER_BY, rootList.size() - 1);
    }

    private void appendPredicate(NodeTypeEnum nodeType, SQLDescriptor predicateDtor) {
        if (!hasNode(nodeType)) {
            createPredicateNode(nodeType);
        }
        int whereIndex = positions.get(nodeType);
        PredicateNode pn = PredicateNode.class.cast(rootList.get(whereIndex));
        pn.appendPredicate(predicateDtor);
    }

    /**
     * filter matters only in a grouped query, where it sends the predicate to HAVING; otherwise
     * the predicate goes to WHERE. The clause is created on first use and later calls add to it.
     */
    public void appendPredicate(String predicate, boolean filter) {
        SQLDescriptor dtor = create(predicate, Type.PREDICATE);
        appendPredicate(this.isAggregate && filter ? NodeTypeEnum.HAVING : NodeTypeEnum.WHERE, dtor);
    }

    public void dump(List<INode> nodeList) {
        if (nodeList == null || nodeList.isEmpty()) {
            return;
        }
        nodeList.stream().forEach(n -> {
            String s = S.space(n.getLevel(), '\t') + n.toString();
            System.out.println(s);
            dump(n.getChildren());
        });
    }

    /**
     * A null or empty mark does nothing, and a statement without SELECT throws
     * IllegalStateException. For 'select distinct a from t', the mark and a comma go to indexes 2
     * and 3, giving select distinct MARK , a from t.
     */
    public void appendMarkable(String markStatement) {
        if (S.isNullOrEmpty(markStatement)) {
            return;
        }
        if (!hasNode(NodeTypeEnum.SELECT)) {
            throw new IllegalStateException("[Inv-Common] - No 'SELECT' in statement");
        }
        SQLDescriptor dtor = create(markStatement, Type.MARK);
        // The mark is placed after SELECT and any DISTINCT, ahead of the first select-list item.
        int markIndex = positions.get(NodeTypeEnum.SELECT) + 1;
        if (markIndex < rootList.size() && rootList.get(markIndex).getType() == NodeTypeEnum.DISTINCT) {
            markIndex++;
        }
        insert(markIndex, new MarkNode(dtor));
        insert(markIndex + 1, new Node(null, Token.Comma));
    }

    /**
     * Null or empty input does nothing. If there is an ORDER BY, the nodes after it are removed
     * from the end back to the OrderByNode, which then gets the new ordering. Otherwise an
     * OrderByNode is appended first.
     */
    public void appendOrderBy(String orderBy) {
        if (S.isNullOrEmpty(orderBy)) {
            return;
        }
        SQLDescriptor orderByDtor = create(orderBy, Type.ORDER_BY);
        if (hasNode(NodeTypeEnum.ORDER_BY)) {
            Iterator<INode> iter = rootList.descendingIterator();
            while (iter.hasNext()) {
                INode node = iter.next();
                if (node instanceof OrderByNode) {
                    break;
                }
                iter.remove();
            }
        } else {
            createOrderByNode();
        }
        int orderByIndex = positions.get(NodeTypeEnum.ORDER_BY);
        OrderByNode orderByNode = OrderByNode.class.cast(rootList.get(orderByIndex));
        orderByNode.setValue(orderByDtor);
    }

    public void dump() {
        dump(rootList);
    }


}
