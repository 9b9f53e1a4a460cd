/*
 * A leaf node that wraps either a token or just a node type. It takes its type from the token and
 * attaches itself to an enclosing group when given one.
 */
package ru.dorrara.parser.node;

import ru.dorrara.parser.token.Token;
import ru.dorrara.utils.U;

public class Node implements INode {

    private NodeTypeEnum type;
    private final CompositeNode parent;
    private final Token token;

    public Node(Token token) {
        this(null, token);
    }

    public Node(CompositeNode parent, Token token) {
        this.parent = parent;
        this.token = token;
        // Expression text is typed by name: 'distinct' becomes DISTINCT, while a column name such
        // as 'id' gets null.
        if (token.getType() == Token.TypeEnum.EXPRESSION) {
            this.type = INodeState.g_getNodeType.apply(((String)token.getValue()).toUpperCase());
        }else {
            // Non-expression tokens are typed only for the clause keyword tokens.
            this.type = (NodeTypeEnum) U.decode(token.getType(),
                    Token.TypeEnum.ORDER_BY,NodeTypeEnum.ORDER_BY,
                    Token.TypeEnum.GROUP_BY,NodeTypeEnum.GROUP_BY,
                    Token.TypeEnum.WHERE,NodeTypeEnum.WHERE,
                    Token.TypeEnum.SELECT,NodeTypeEnum.SELECT,
                    Token.TypeEnum.FROM,NodeTypeEnum.FROM,
                    Token.TypeEnum.HAVING,NodeTypeEnum.HAVING
                    );
        }
        // Adding to the parent is what keeps nested leaves reachable, since only top-level nodes
        // go into the root list.
        if (parent != null) {
            parent.addChild(this);
        }
    }

    /**
     * Builds a keyword node with no token, as the entity-based statements do for SELECT and FROM.
     */
    public Node(CompositeNode parent, NodeTypeEnum type) {
        this.parent = parent;
        this.token = null;
        this.type = type;
        if (parent != null){
            parent.addChild(this);
        }
    }

    @Override
    public NodeTypeEnum getType() {
        return type;
    }

    public Token getToken() {
        return token;
    }

    @Override
    public Object getValue() {
        return getToken().getValue();
    }

    @Override
    public CompositeNode getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return "type=" + type + ", val= " + getValue() + ", token = "+(getToken() == null?null:getToken().getType().name());
    }
}
