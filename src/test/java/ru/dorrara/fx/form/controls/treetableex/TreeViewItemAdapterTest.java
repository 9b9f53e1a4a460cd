/*
 * Shows a SQLTreeDataSet in a TreeView, using TreeViewItemAdapter as the data set's root item so
 * its items are TreeItems. The JavaFX toolkit and the shared data of SQLTreeDataSetTest are
 * prepared once per class. A selection listener makes each selected item the data set's current
 * item. The tests check expansion counts, item-change events, removal, and how the current item
 * moves when it is removed or inserted.
 */
package ru.dorrara.fx.form.controls.treetableex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dorrara.dataset.DataSetException;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.tds.ITreeDataSetItem;
import ru.dorrara.tds.SQLTreeDataSet;
import ru.dorrara.tds.SQLTreeDataSetTest;
import ru.dorrara.tds.SQLTreeDataSetTest.Node;

/**
 * A SQLTreeDataSet shown in a TreeView through TreeViewItemAdapter items (tree table of SQLTreeDataSetTest).
 */
class TreeViewItemAdapterTest {

    @BeforeAll
    static void start() throws Exception {
        // Platform.startup throws IllegalStateException when the toolkit is already running, which
        // is caught so that one start serves every test class.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        SQLTreeDataSetTest.data();
    }

    /**
     * Each call gives a fresh data set whose root is an adapter over that same data set.
     */
    static SQLTreeDataSet<Node> tree() {
        SQLTreeDataSet<Node> ds = new SQLTreeDataSet<>(SQLTreeDataSetTest.tc, Node.class);
        ds.setRootItem(new TreeViewItemAdapter<>(ds));
        return ds;
    }

    @Test
    void treeViewFollowsTheItemsAndSelectionMovesTheCurrentItem() throws DataSetException {
        SQLTreeDataSet<Node> ds = tree();
        TreeViewItemAdapter<Node> root = (TreeViewItemAdapter<Node>) ds.getRootItem();
        TreeView<Node> view = new TreeView<>(root);
        view.setShowRoot(false);
        // Every selected TreeItem is cast to ITreeDataSetItem, so the view must hold only data set
        // items.
        view.getSelectionModel().selectedItemProperty().addListener((o, old, item) -> ((ITreeDataSetItem<Node>) item).setItemCurrent());
        ds.executeQuery();
        TreeItem<Node> one = root.getChildren().get(0);
        one.setExpanded(true);
        // With the root hidden, the count is the three top items plus the two children of the
        // expanded first item: 3 + 2 = 5.
        assertEquals(5, view.getExpandedItemCount());

        List<Node> changed = new ArrayList<>();
        ds.addItemListener(e -> changed.add(e.getNewValue()));
        Node n = new Node();
        one.getChildren().get(1).setValue(n);
        // Setting a TreeItem's value raises exactly one item event on the data set, carrying the
        // new value.
        assertEquals(List.of(n), changed);
        ((ITreeDataSetItem<Node>) one).remove(0);
        // Removing one child through the data set interface also drops it from the view: 3 + 1 =
        // 4.
        assertEquals(4, view.getExpandedItemCount());

        view.getSelectionModel().select(root.getChildren().get(2));
        assertSame(root.getChildren().get(2), ds.getCurrentItem());
        ds.getCurrentItem().remove();
        // Removing the current third top item makes the item before it current, and two top items
        // remain.
        assertSame(root.getChildren().get(1), ds.getCurrentItem());
        assertEquals(2, root.getChildren().size());
    }

    /** A new top item belongs to the data set, so it can become current. */
    @Test
    void newTopItemBelongsToTheDataSet() {
        SQLTreeDataSet<Node> ds = tree();
        TreeViewItemAdapter<Node> root = (TreeViewItemAdapter<Node>) ds.getRootItem();
        // No query has run, so the inserted node is the root's only child at index 0.
        root.insert(List.of(new Node()), IDataSet.InsertRowModeEnum.LAST, true);
        assertSame(root.getChildren().get(0), ds.getCurrentItem());
    }
}
