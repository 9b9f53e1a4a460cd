/*
 * Represents a parenthesized group in the node tree. It has no value of its own, holds the nodes
 * built while the group is open, and links to its enclosing group so depth can be walked upward.
 */
package ru.dorrara.parser.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeNode implements INode {
    private List<INode> children;
    private final CompositeNode parent;

    /**
     * Registering with the parent here links the group into the tree, so a nested group is
     * reachable from its outer one.
     */
    public CompositeNode(CompositeNode parent) {
        this.parent = parent;
        if (parent != null){
            parent.addChild(this);
        }
    }

    public void addChild(INode child){
        if (children == null){
            children = new ArrayList<>();
        }
        children.add(child);
    }

    @Override
    public List<INode> getChildren() {
        return children == null?Collections.emptyList():children;
    }

    @Override
    public NodeTypeEnum getType() {
        return NodeTypeEnum.COMPOSITE;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public CompositeNode getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return "type=" + NodeTypeEnum.COMPOSITE + ", -->";
    }
}
