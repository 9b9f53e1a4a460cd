package ru.dorrara.parser.node;

public class OrderByNode implements INode {
    /**
     * Holds the ORDER BY descriptor set by appendOrderBy; it stays null for a clause kept from the
     * parsed statement.
     */
    private SQLDescriptor overrideValue;

    @Override
    public NodeTypeEnum getType() {
        return NodeTypeEnum.ORDER_BY;
    }

    @Override
    public Object getValue() {
        return overrideValue;
    }

    public void setValue(SQLDescriptor overrideValue) {
        this.overrideValue = overrideValue;
    }

    @Override
    public CompositeNode getParent() {
        return null;
    }

    public boolean isOverride(){
        return overrideValue != null;
    }
}
