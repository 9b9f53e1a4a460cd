/*
 * A small state machine that merges an expression, a dot and the following expression into one
 * expression node whose value is the dotted text.
 */
package ru.dorrara.parser.node;

import ru.dorrara.parser.token.Token;

/**
 * Joins a dotted name (expression, dot, expression) into a single expression node.
 */
public class DotNameState implements INodeState<INode> {
    private Token first;
    private boolean wasDot = false;

    /**
     * Called once per token. The first call stores the left part, the DOT call sets the flag, and
     * the third returns the joined node: a, ., b gives 'a.b'. A null result means more tokens are
     * needed.
     */
    @Override
    public Node apply(Context context) {
        if (wasDot){
            String s = first.getValue() + "." + context.current().getValue();
            return new Node(context.getParent(),new Token(Token.TypeEnum.EXPRESSION,s));
        }
        if (context.current().getType() == Token.TypeEnum.DOT) {
            wasDot = true;
            return null;
        }
        this.first = context.current();
        return null;
    }
    public static INodeState<INode> isMatch(Context context){
        Token t1 = context.current();
        Token t2 = context.next();
        if (t2 != null &&
            t1.getType() == Token.TypeEnum.EXPRESSION
            && t2.getType() == Token.TypeEnum.DOT){
            return new DotNameState();
        }
        return null;
    }
}
