/*
 * Holds the predicate descriptors appended to a WHERE or HAVING clause. created is true when the
 * descriptor added the clause and false when it replaced a parsed keyword.
 */
package ru.dorrara.parser.node;

import java.util.ArrayList;
import java.util.List;

public class PredicateNode implements INode {

    final List<SQLDescriptor> predicateList = new ArrayList<>();
    private final NodeTypeEnum nodeType;
    /**
     * prepareSql treats a node with created false and at least one predicate as leaving the
     * query's own condition open.
     */
    private final boolean created;

    public PredicateNode(NodeTypeEnum nodeType, boolean created) {
        this.nodeType = nodeType;
        this.created = created;
    }

    public void appendPredicate(SQLDescriptor dtor){
        predicateList.add(dtor);
    }

    @Override
    public NodeTypeEnum getType() {
        return nodeType;
    }
    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public CompositeNode getParent() {
        return null;
    }


    public List<SQLDescriptor> getPredicateList() {
        return predicateList;
    }

    public boolean isCreated() {
        return created;
    }
}
