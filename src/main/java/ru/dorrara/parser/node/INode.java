/*
 * Defines what each node offers: a type, a value and an enclosing group, with depth and children
 * given defaults from the parent link.
 */
package ru.dorrara.parser.node;

import java.util.Collections;
import java.util.List;

public interface INode {

    /**
     * Sentinel returned for a closing parenthesis; SQLDescriptor.create drops it by identity.
     */
    INode IGNORE_NODE = new INode() {
        @Override
        public NodeTypeEnum getType() {
            return null;
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public CompositeNode getParent() {
            return null;
        }
    };

    public NodeTypeEnum getType();

    public Object getValue();

    public CompositeNode getParent();
    /**
     * Counts parents upward: a top-level node is 0 and a node inside one group is 1.
     */
    default int getLevel(){
        return getParent()==null?0: getParent().getLevel()+1;
    }
    default List<INode> getChildren(){
        return Collections.emptyList();
    }
}
