/*
 * Tests DLBuilder.link over the node table filled by SQLTreeDataSetTest.data. It links an
 * ArrayDataSet of group ids to a tree through GRP, and a tree's current item to a flat SQLDataSet
 * through PID. Each test moves the master's current row or item and checks which node ids the
 * detail then holds. The expected lists follow from the rows that fixture inserts.
 */
package ru.dorrara.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.tds.ITreeDataSetItem;
import ru.dorrara.tds.SQLTreeDataSet;
import ru.dorrara.tds.SQLTreeDataSetTest;
import ru.dorrara.tds.SQLTreeDataSetTest.Node;

/**
 * Links built by DLBuilder.link, over the tree table of SQLTreeDataSetTest.
 */
class DLBuilderTest {

    @BeforeAll
    static void data() throws Exception {
        // The fixture is loaded once per class through the other test's static method, so both
        // classes read the same table.
        SQLTreeDataSetTest.data();
    }

    static SQLDataSet<Node> nodes() {
        // Ordering by ID makes the ids() comparisons independent of database row order.
        return new SQLDataSet<Node>(SQLTreeDataSetTest.tc, Node.class).orderBy("ID");
    }

    static List<Long> ids(IDataSet<Node> ds) {
        return ds.getRows().stream().map(Node::getId).collect(Collectors.toList());
    }

    @Test
    void dataSetRowChoosesTheRowsOfATreeDataSet() {
        ArrayDataSet<Long> groups = new ArrayDataSet<>(new ArrayList<>(Arrays.asList(1L, 2L)), false);
        SQLTreeDataSet<Node> tree = new SQLTreeDataSet<>(SQLTreeDataSetTest.tc, Node.class);
        // The extractor g -> g passes the group id itself as GRP; requeryIf is null.
        DLBuilder.link(groups, tree, g -> g, "GRP", null);
        groups.setCurrentRowNum(0);
        assertEquals(Arrays.asList(1L), SQLTreeDataSetTest.ids(tree.getRootItem().getChildrenList()));
        groups.setCurrentRowNum(1);
        // Node 3 is top-level here because its parent, node 1, is outside group 2's rows; in the
        // full table it sits under node 1.
        assertEquals(Arrays.asList(3L, 5L, 6L), SQLTreeDataSetTest.ids(tree.getRootItem().getChildrenList()));
        // With no current row left, the linked tree is emptied.
        groups.clear();
        assertTrue(tree.getRootItem().isLeaf());
    }

    @Test
    void currentTreeItemChoosesTheRowsOfADataSet() throws DataSetException {
        SQLTreeDataSet<Node> tree = new SQLTreeDataSet<>(SQLTreeDataSetTest.tc, Node.class);
        SQLDataSet<Node> children = nodes();
        DLBuilder.link(tree, children, n -> ((Node) n).getId(), "PID", null);
        tree.executeQuery();
        // After executeQuery the current item is the first top-level node, 1, so PID 1 selects
        // nodes 2 and 3.
        assertEquals(Arrays.asList(2L, 3L), ids(children));
        // Moving to child 0 of node 1 (node 2) requeries with PID 2, leaving only node 4.
        tree.getCurrentItem().setCurrentChildNum(0);
        assertEquals(Arrays.asList(4L), ids(children));
    }

    /** A data set to SQL data set link keeps its requeryIf. */
    @Test
    void dataSetToSQLDataSetLinkAsksRequeryIf() {
        ArrayDataSet<Long> groups = new ArrayDataSet<>(new ArrayList<>(Arrays.asList(1L)), false);
        SQLDataSet<Node> detail = nodes();
        // A requeryIf that returns false still sets GRP but skips the query, so the detail stays
        // empty.
        DLBuilder.link(groups, detail, g -> g, "GRP", () -> false);
        groups.setCurrentRowNum(0);
        assertEquals(1L, detail.getParameter("GRP"));
        assertTrue(detail.isEmpty());
    }

    /** Only a new value of the current item requeries, not other items nor leaf events. */
    @Test
    void treeLinkIgnoresOtherItemsAndLeafEvents() throws DataSetException {
        SQLTreeDataSet<Node> tree = new SQLTreeDataSet<>(SQLTreeDataSetTest.tc, Node.class);
        SQLDataSet<Node> children = nodes();
        DLBuilder.link(tree, children, n -> ((Node) n).getId(), "PID", null);
        tree.executeQuery();
        ITreeDataSetItem<Node> one = tree.getCurrentItem();
        // Child 1 of node 1 is node 3.
        one.setCurrentChildNum(1);
        List<Object> executed = new ArrayList<>();
        children.addDataSetListener(e -> {
            if (e.getEventType() == DataSetEvent.DataSetEventType.EXECUTE && e.isAfter()) executed.add(e);
        });
        // Changing the value of a top-level item that is not current must not trigger a requery,
        // and neither must the insert below.
        tree.getRootItem().getChildAt(2).setValue(tree.getRootItem().getChildAt(1).getValue());
        tree.getCurrentItem().insert(new Node());
        assertEquals(0, executed.size());

        // The current item now takes node 1's value, so PID becomes 1 and the children query
        // returns 2 and 3.
        tree.getCurrentItem().setValue(one.getValue());
        assertEquals(Arrays.asList(2L, 3L), ids(children));
    }

    /** Closing a link takes its join filter off the destination. */
    @Test
    void closedLinksLeaveTheirDestinationUnfiltered() throws Exception {
        ArrayDataSet<Long> groups = new ArrayDataSet<>(new ArrayList<>(Arrays.asList(2L)), false);
        SQLTreeDataSet<Node> tree = new SQLTreeDataSet<>(SQLTreeDataSetTest.tc, Node.class);
        IDataLink<ArrayDataSet<Long>, SQLTreeDataSet<Node>> toTree = DLBuilder.link(groups, tree, g -> g, "GRP", null);
        groups.setCurrentRowNum(0);
        ((AutoCloseable) toTree).close();
        // The link was closed after it set GRP to 2, so this query runs unfiltered and the top
        // level is 1, 5 and 6 across all groups.
        tree.executeQuery();
        assertEquals(Arrays.asList(1L, 5L, 6L), SQLTreeDataSetTest.ids(tree.getRootItem().getChildrenList()));

        SQLDataSet<Node> children = nodes();
        ((AutoCloseable) DLBuilder.link(tree, children, n -> ((Node) n).getId(), "PID", null)).close();
        // This link is closed as soon as it is made, so no PID filter remains and all six nodes
        // come back.
        children.executeQuery();
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), ids(children));
    }
}
