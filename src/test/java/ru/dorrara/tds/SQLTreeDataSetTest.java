package ru.dorrara.tds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.StandIn;
import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.db.entity.ParentId;
import ru.dorrara.tc.TaskContext;

/**
 * SQLTreeDataSet on the H2 stand-in, over the test's own table TDS_T_NODE:
 * 1 (top) with children 2 (child 4) and 3; 5 under the missing 99; 6 (top). GRP: 1, 2, 4 -> 1; 3, 5, 6 -> 2.
 */
public class SQLTreeDataSetTest {

    public static TaskContext tc;

    /**
     * Row type of the test table, mapped on its getters: ID is the key, and PID, marked ParentId,
     * names the parent row.
     */
    @Table(name = "TDS_T_NODE")
    public static class Node {
        private Long id;
        private Long pid;
        private Long grp;

        @Id
        @Column(name = "ID")
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        @ParentId
        @Column(name = "PID")
        public Long getPid() {
            return pid;
        }

        public void setPid(Long pid) {
            this.pid = pid;
        }

        @Column(name = "GRP")
        public Long getGrp() {
            return grp;
        }

        public void setGrp(Long grp) {
            this.grp = grp;
        }
    }

    @BeforeAll
    public static void data() throws Exception {
        StandIn.login();
        tc = new TaskContext();
        try (Statement st = tc.getConnection().createStatement()) {
            st.execute("create table if not exists TDS_T_NODE (ID number primary key, PID number, GRP number)");
            // With create if not exists plus delete, the setup can be repeated: a table left by an
            // earlier run is emptied before the six rows go in.
            st.execute("delete from TDS_T_NODE");
            st.execute("insert into TDS_T_NODE values (1, null, 1), (2, 1, 1), (3, 1, 2), (4, 2, 1), (5, 99, 2), (6, null, 2)");
        }
        tc.getConnection().commit();
    }

    /**
     * Maps items to their row IDs in order, giving an empty list for null, so the asserts can
     * compare whole child lists.
     */
    public static List<Long> ids(List<ITreeDataSetItem<Node>> items) {
        List<Long> l = new ArrayList<>();
        if (items != null) {
            items.forEach(i -> l.add(i.getValue().getId()));
        }
        return l;
    }

    @Test
    void rowsBecomeItemsUnderTheRowTheirParentIdNames() throws DataSetException {
        SQLTreeDataSet<Node> ds = new SQLTreeDataSet<>(tc, Node.class);
        List<ITreeDataSetItem<Node>> navigated = new ArrayList<>();
        ds.addNavigationListener(e -> navigated.add(e.getNewItem()));
        ds.executeQuery();
        // Child 0 of the root item is row 1, the first top item.
        ITreeDataSetItem<Node> one = ds.getRootItem().getChildAt(0);
        // The top items are 1 and 6, which have no PID, and 5, whose parent 99 is not in the
        // table; here they are in ascending ID.
        assertEquals(Arrays.asList(1L, 5L, 6L), ids(ds.getRootItem().getChildrenList()));
        assertEquals(Arrays.asList(2L, 3L), ids(one.getChildrenList()));
        assertEquals(Arrays.asList(4L), ids(one.getChildAt(0).getChildrenList()));
        // Even an item three levels down reports the data set that built it.
        assertSame(ds, one.getChildAt(0).getChildAt(0).getDataSet());
        // After executeQuery the first top item is current, and the navigation listener saw
        // exactly that one move.
        assertSame(one, ds.getCurrentItem());
        assertEquals(Arrays.asList(one), navigated);
    }

    @Test
    void filterAndParameterNarrowTheRowsAndARowWhoseParentIsMissingIsATopItem() throws DataSetException {
        SQLTreeDataSet<Node> ds = new SQLTreeDataSet<>(tc, Node.class);
        // The filter stays on the data set, so each executeQuery below runs it with the current
        // value of G.
        ds.setFilter("GRP = :G", true, false);
        ds.setParameter("G", 1);
        ds.executeQuery();
        // With G = 1 rows 1, 2 and 4 remain; row 1 is the only top item and 4 still hangs under 2.
        assertEquals(Arrays.asList(1L), ids(ds.getRootItem().getChildrenList()));
        assertEquals(Arrays.asList(4L), ids(ds.getCurrentItem().getChildAt(0).getChildrenList()));
        ds.setParameter("G", 2);
        ds.executeQuery();
        // With G = 2 rows 3, 5 and 6 remain; the filter drops 3's parent, row 1, so 3 becomes a
        // top item like 5, and 3, now current, has no children.
        assertEquals(Arrays.asList(3L, 5L, 6L), ids(ds.getRootItem().getChildrenList()));
        assertTrue(ds.getCurrentItem().isLeaf());
    }

    @Test
    void findPathInsertAndRemoveMoveTheCurrentItem() throws DataSetException {
        SQLTreeDataSet<Node> ds = new SQLTreeDataSet<>(tc, Node.class);
        ds.executeQuery();
        ITreeDataSetItem<Node> root = ds.getRootItem(), one = root.getChildAt(0), four = one.getChildAt(0).getChildAt(0);
        // findItem searches the subtree, finds row 6 and makes it current; row 6 is child 2 of the
        // root.
        assertTrue(root.findItem(n -> n.getId() == 6L));
        assertSame(root.getChildAt(2), ds.getCurrentItem());
        // A leaf's search returns false even for a predicate that accepts everything, so the item
        // itself is not tested.
        assertFalse(four.findItem(n -> true));
        // The path holds 1, 2 and 4 but not the root item, so its first item is row 1.
        assertEquals(3, four.getPath().getPathCount());
        assertSame(one, four.getPath().getFirstItem());
        assertEquals("1/2/4", four.getPath().toString(n -> String.valueOf(n.getId()), "/"));

        // The blank Node inserted FIRST under row 1 becomes current and shifts rows 2 and 3 to
        // positions 1 and 2.
        one.insert(Arrays.asList(new Node()), IDataSet.InsertRowModeEnum.FIRST, true);
        assertSame(one.getChildAt(0), ds.getCurrentItem());
        one.setCurrentChildNum(2);
        // Position 2 now holds row 3; once it is removed, the current item is the one before it,
        // row 2 at position 1.
        assertTrue(one.getChildAt(2).remove());
        assertEquals(Arrays.asList(2L), ids(one.getChildrenList().subList(1, 2)));
        assertSame(one.getChildAt(1), ds.getCurrentItem());
        four.setItemCurrent();
        // Row 4 is the only child of row 2, so removing it while it is current moves the current
        // item up to row 2.
        assertTrue(four.remove());
        assertSame(one.getChildAt(1), ds.getCurrentItem());
    }

    @Test
    void currentItemAndItemEventsFollowTheItems() throws DataSetException {
        SQLTreeDataSet<Node> ds = new SQLTreeDataSet<>(tc, Node.class);
        ds.executeQuery();
        List<TreeDataSetItemEvent<Node>> events = new ArrayList<>();
        ds.addItemListener(events::add);
        ITreeDataSetItem<Node> one = ds.getCurrentItem();
        // The first top item is already current after executeQuery, so setItemCurrent reports no
        // change.
        assertFalse(one.setItemCurrent());
        // Child 1 of row 1 is row 3, which becomes current.
        assertTrue(one.setCurrentChildNum(1));
        assertTrue(ds.getCurrentItem().isCurrentItem());

        Node n = new Node();
        // Replacing the value fires an item event that carries the new Node and no leaf change.
        ds.getCurrentItem().setValue(n);
        assertSame(n, events.get(0).getNewValue());
        assertFalse(events.get(0).isLeafChange());
        assertTrue(one.getChildAt(0).remove());
        // This removes row 2 from under row 1 and the top item 5 at root position 1, leaving top
        // items 1 and 6.
        assertTrue(ds.getRootItem().getChildAt(1).remove());
        assertEquals(Arrays.asList(1L, 6L), ids(ds.getRootItem().getChildrenList()));

        ds.clear();
        assertNull(ds.getCurrentItem());
        assertTrue(ds.getRootItem().isLeaf());
        // A class without the table mapping is expected to be rejected with TreeDataSetException.
        assertThrows(TreeDataSetException.class, () -> new SQLTreeDataSet<>(tc, Object.class));
    }
}
