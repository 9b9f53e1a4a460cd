/*
 * Node-building states are functions from a shared token window to a node, with a helper that maps
 * keyword text to a node type.
 */
package ru.dorrara.parser.node;

import java.util.function.Function;

import ru.dorrara.parser.token.Token;

public interface INodeState<N extends INode> extends Function<INodeState.Context, N>{

    /**
     * Matches by exact enum name, so callers upper-case first; unknown text gives null rather than
     * an exception.
     */
    Function<String, NodeTypeEnum> g_getNodeType  = s -> {
      for (NodeTypeEnum n: NodeTypeEnum.values()){
          if (n.name().equals(s)){
              return n;
          }
      }
      return null;
    };

    class Context {

        private Token current;
        private Token next;
        private CompositeNode parent;

        /**
         * Shifts the window by one, so after the first call current is still null and only the
         * lookahead is filled.
         */
        public Context move(Token n) {
            this.current = next;
            this.next = n;
            return this;
        }

        public Token current() {
            return current;
        }

        public Token next() {
            return next;
        }

        public CompositeNode getParent() {
            return parent;
        }

        public void setParent(CompositeNode parent) {
            this.parent = parent;
        }
    }
}
