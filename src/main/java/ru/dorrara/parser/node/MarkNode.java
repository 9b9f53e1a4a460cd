/*
 * Wraps a parsed mark statement as a node whose value is that descriptor, with null type and
 * parent.
 */
package ru.dorrara.parser.node;

public class MarkNode implements INode {
    final SQLDescriptor dtor;

    public MarkNode(SQLDescriptor dtor) {
        this.dtor = dtor;
    }

    @Override
    public NodeTypeEnum getType() {
        return null;
    }

    @Override
    public Object getValue() {
        return dtor;
    }

    @Override
    public CompositeNode getParent() {
        return null;
    }
}
