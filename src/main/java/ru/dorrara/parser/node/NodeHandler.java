/*
 * Runs a token iterator through a two-token window and turns each step into a node. A left
 * parenthesis opens a composite that becomes the parent of what follows, and a right parenthesis
 * closes it. An expression followed by a dot hands the following tokens to a dotted-name state
 * until that state yields. Nodes inside a group are both returned and attached to the group.
 */
package ru.dorrara.parser.node;

import java.util.Collections;
import java.util.Iterator;

import ru.dorrara.parser.token.Token;

/**
 * Turns a token stream into nodes, nesting parenthesized groups into composite nodes.
 */
public class NodeHandler implements Iterable<INode>{
    private INodeState<INode> currentState;

    private final Iterator<Token> tokenIterator;

    public NodeHandler(Iterator<Token> tokenIterator) {
        this.tokenIterator = tokenIterator;
    }
    @Override
    public Iterator<INode> iterator() {
        if (!tokenIterator.hasNext()){
            return Collections.emptyIterator();
        }
        // The first move only fills the lookahead; next() must move again before current is set.
        INodeState.Context context = new INodeState.Context();
        context.move(tokenIterator.next());
        return new Iterator<INode>() {
            @Override
            public boolean hasNext() {
                return context.next() != null;
            }

            @Override
            public INode next() {
                INode node = null;
                do {
                    // Steps that only feed the dotted-name state return null, so the loop keeps
                    // consuming tokens: a, ., b yields a single node.
                    node = NodeHandler.this.handle(context.move(getNextToken()));
                }while(node == null);
                return node;
            }

            private Token getNextToken(){
                if (tokenIterator.hasNext()){
                    return tokenIterator.next();
                }
                return null;
            }
        };
    }

    private INode handle(INodeState.Context context){
        if (currentState != null){
            INode node = currentState.apply(context);
            if (node != null){
                currentState = null;
                return node;
            }
            return null;
        }
        // Pops back to the outer group so later nodes land there, and returns the sentinel so the
        // caller's loop stops on this step.
        if (context.current().getType() == Token.TypeEnum.PARENTHESIS_RIGHT){
            CompositeNode parent = context.getParent();
            if (parent != null){
                context.setParent(parent.getParent());
            }
            return INode.IGNORE_NODE;
        }
        if (context.current().getType() == Token.TypeEnum.PARENTHESIS_LEFT){
            context.setParent(new CompositeNode(context.getParent()));
            return context.getParent();
        }
        // On a match the state gets the current token at once, so it captures the left part; the
        // following tokens reach it before any other check.
        currentState = DotNameState.isMatch(context);
        if (currentState != null){
            currentState.apply(context);
            return null;
        }
        return new Node(context.getParent(),context.current());
    }
}
