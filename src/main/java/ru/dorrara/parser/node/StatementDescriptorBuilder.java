/*
 * Collects the inputs for a statement: either SQL text or an annotated entity class, plus a mark,
 * a table alias and other settings. On build it checks that a source is set and runs the matching
 * build path.
 */
package ru.dorrara.parser.node;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.dorrara.parser.token.Token;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;

public class StatementDescriptorBuilder{
   private String strSQL;
    private Class entityClass;
    private String markStr;
    private String optimizerHint;
    private String orderByStr;
    private String queryAlias;

    private Supplier<Iterable<Pair<String,Boolean>>> predicatSupplier;

    /**
     * Setting SQL clears the entity class and vice versa, so the later of the two calls decides
     * the source.
     */
    public void sql(String strSQL){
        this.strSQL = strSQL;
        this.entityClass = null;
    }
    public void entityClass(Class entityClass){
        this.entityClass = entityClass;
        this.strSQL = null;
    }
    public void mark(String markStr){
        this.markStr = markStr;
    }
    public void queryAlias(String aliasStr){
        this.queryAlias = aliasStr;
    }
    public void optimizerHint(String optimizerHint){
        this.optimizerHint = optimizerHint;
    }
    public void orderBy(String orderByStr){
        this.orderByStr = orderByStr;
    }
    private static Function<Method,String> columnNameOf = m -> {
        if (m.isAnnotationPresent(Transient.class)){
            return null;
        }
        Column c = m.getAnnotation(Column.class);
        if (c != null && !c.name().isEmpty()){
            return c.name();
        }
        return null;
    };


    /**
     * Builds the same SELECT list as SQLDescriptor's entity form, except that column names are not
     * prefixed with the alias. The list ends with an empty WHERE holder marked as parsed rather
     * than created.
     */
    private List<INode> buildByClass(){

        List<INode> nodeList = new LinkedList<>();

        MarkNode markNode = null;
        if (S.isNotNullOrEmpty(markStr)){
            markNode = new MarkNode(SQLDescriptor.create(markStr));
        }
        boolean hasAlias = !S.isNullOrEmpty(queryAlias);
        // An entity class without @Table fails here with NullPointerException.
        String tableName = Table.class.cast(entityClass.getAnnotation(Table.class)).name();
        List<String> columnList = Arrays.asList(entityClass.getMethods()).stream().map(m -> columnNameOf.apply(m))
                .filter(s -> s != null)
                .collect(Collectors.toList());

        nodeList.add(new Node(null, NodeTypeEnum.SELECT));
        if (markNode != null){
            nodeList.add(markNode);
            nodeList.add(new Node(null,Token.Comma));
        }

        // The flag puts commas only between columns, so three columns give a , b , c.
        boolean first = true;
        for (String s: columnList){
            if(first){
                first = false;
            }else {
                nodeList.add(new Node(null, Token.Comma));
            }
            nodeList.add(new Node(null, new Token(Token.TypeEnum.EXPRESSION, s)));
        }
        nodeList.add(new Node(null,NodeTypeEnum.FROM));
        nodeList.add(new Node(null,new Token(Token.TypeEnum.EXPRESSION,tableName)));
        if (hasAlias){
            nodeList.add(new Node(null,new Token(Token.TypeEnum.EXPRESSION,queryAlias)));
        }
        nodeList.add(new PredicateNode(NodeTypeEnum.WHERE,false));

        return nodeList;
    }

    private  List<INode> buildBySQL(){
        SQLDescriptor.create(strSQL);
        return null;
    }

    public SQLDescriptor build(){
        // Throws IllegalStateException unless an entity class or SQL text has been set.
        if (entityClass == null && S.isNullOrEmpty(strSQL)){
           throw new IllegalStateException("[Inv-Common] - 'entityClass' and 'sql' is null.");
        }
        if (entityClass != null){
            buildByClass();
        }else {
            buildBySQL();
        }

return null;
    }

}
