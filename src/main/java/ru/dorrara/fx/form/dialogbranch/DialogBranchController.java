/*
 * Lets the user pick a branch from a two-level tree of top-level entries and their sub-branches,
 * then switches the session to it. init loads the user's current SMR_ID and branch number, creates
 * the tree root and column, fills the tree from DialogBranchDAO.getBranch and preselects the
 * current entry. The include-closed checkbox reloads the tree, and the search field and button
 * select the first name match. On OK the chosen row becomes an identifier string for
 * DialogBranchDAO.setBranch, and the SMR properties are re-initialised once the switch succeeds.
 */
package ru.dorrara.fx.form.dialogbranch;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;

import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.app.property.PropertiesTypeEnum;
import ru.dorrara.fx.app.property.SMR_AppProperties;
import ru.dorrara.fx.form.ActionFactory;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXDialogController;
import ru.dorrara.fx.form.controls.JInvButton;
import ru.dorrara.fx.form.controls.JInvCheckBox;
import ru.dorrara.fx.form.controls.JInvToolBar;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.S;

public class DialogBranchController extends JInvFXDialogController<PBranch> {

    @FXML
    private TreeTableView<PBranch> treeTable;
    
    @FXML
    private TextField edBranch;
    
    @FXML
    private HBox hBox;
    
    /**
     * Rows from the latest load, replaced on every getData call.
     */
    private List<PBranch> listBranch;
    
    @FXML
    private JInvButton btOK;
    
    @FXML
    private JInvCheckBox cbIncludeClosed;
    
    @FXML
    private JInvToolBar toolBar;

    /**
     * Top tree node holding rootBranch; getData replaces its children, and both selectItem methods
     * search those children as groups.
     */
    private TreeItem<PBranch> root;

    /**
     * Placeholder whose only value is the display name set in init; it is shown as the tree's top
     * row.
     */
    final private PBranch rootBranch = new PBranch();
    /**
     * The user's current SMR_ID and branch number read from the usr table, or null when nothing
     * was found; used only for the preselection at the end of init.
     */
    private String currIdSMR = null;
    private Long currBranch = null;

    /**
     * Returns true only after setBranch gave no message and the SMR properties were
     * re-initialised; no selection, an error message or an SQLException all give false.
     */
    @Override
    protected boolean onOK() {

        TreeItem<PBranch> selected = treeTable.getSelectionModel().getSelectedItem();
        PBranch p = selected != null ? selected.getValue() : null;
        
        if (p != null) {
            try {
                // A group row sends its SMR_ID alone, and a sub-branch sends SMR_ID, a dash and
                // OTD_ID; for example "12" and 7 give "12-7".
                String filial = "";
                if (p.getOTD_ID() != null) {
                    filial = "-" + p.getOTD_ID().toString();
                }

                String errMsg = DialogBranchDAO.setBranch(getTaskContext().getConnection(), p.getSMR_ID() + filial);
                if (errMsg != null) {
                    // A non-null result is the message from the database routine, shown as-is
                    // under the bundle's error title.
                    Alerts.error(getViewContext(), null, getBundleString("CHANGE_BRANCH_ERR_TITLE"), errMsg);
                } else {
                    SMR_AppProperties s = ((SMR_AppProperties) BaseApp.APP().getProperties(PropertiesTypeEnum.SMR));
                    // Runs only after a successful switch.
                    s.reInit();
                    return true;
                }

            } catch (SQLException ex) {
                JInvErrorService.handleException(getViewContext(), ex);
            }
        }

        return false;
    }

    /**
     * Order matters here: initTree must create root before getData fills it, and selectItem runs
     * last so the tree already holds the rows it searches. Closed entries are hidden on the first
     * load.
     */
    @Override
    protected void init() throws Exception {
        super.init();

        rootBranch.setCSMRNAME(getBundleString("BRANCH"));

        setTitle(getBundleString("TITLE"));

        // Null when the user name is empty or the user has no usr row, which leaves nothing
        // preselected.
        Pair<String, Long> p = DialogBranchDAO.getBranchToUser(getTaskContext().getConnection(), getTaskContext().getUserName());
        if (p != null) {
            this.currIdSMR = p.first;
            this.currBranch = p.second;
        }

        initComp();
        initTree();
        initToolBar();
        getData(false);
        initQuickConfirm();
        selectItem(currIdSMR, currBranch);

    }
    
    private void initToolBar() {
        // Each toggle reloads the whole tree with closed entries included or excluded. An SQL
        // error is raised before the tree is cleared, so the previous rows stay visible.
        cbIncludeClosed.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            try {
                getData(newValue);
            } catch (SQLException ex) {
                JInvErrorService.handleException(null, ex);
            }
        });
    }
    
    
    private void initTree() {

        // Expanded up front so the groups are visible as soon as the dialog opens.
        root = new TreeItem<>(rootBranch);
        root.setExpanded(true);

        TreeTableColumn<PBranch, String> column = new TreeTableColumn<>(getBundleString("COLUMN.TITLE"));
        // Each cell shows the name of its row's PBranch, including the root placeholder.
        column.setCellValueFactory((TreeTableColumn.CellDataFeatures<PBranch, String> cellData) -> {
            return new ReadOnlyStringWrapper(cellData.getValue().getValue().getCSMRNAME());
        });

        treeTable.setRoot(root);
        treeTable.getColumns().add(column);

    }

    TreeItem<PBranch> rootLevel;

    String lastSmrId;

    private boolean createTree(PBranch p) {

        if (lastSmrId == null && p.getLEV() == 1) {
            rootLevel = new TreeItem<>(p);
            lastSmrId = p.getSMR_ID();
            return true;
        }

        if (lastSmrId != null && !p.getSMR_ID().equals(lastSmrId)) {

            root.getChildren().add(rootLevel);
            rootLevel = new TreeItem<>(p);
            lastSmrId = p.getSMR_ID();
            return true;
        }

        if (p.getLEV() > 1 && rootLevel != null && p.getSMR_ID().equals(lastSmrId)) {
            rootLevel.getChildren().add(new TreeItem<>(p));
            return true;
        }

        return false;

    }

    /**
     * Expands the item and, recursively, every descendant that has children; null items and leaves
     * are skipped.
     */
    private void expandTree(TreeItem<?> item) {

        if (item != null && !item.isLeaf()) {
            item.setExpanded(true);
            for (TreeItem<?> child : item.getChildren()) {
                expandTree(child);
            }
        }
    }

    /**
     * All database calls in this controller take their connection from the application-wide common
     * task context, the same one DialogBranch passes to the form launcher.
     */
    @Override
    public TaskContext getTaskContext() {
        return BaseApp.APP().getCommonTaskContext();
    }

    /**
     * Groups the loaded rows by SMR_ID: a level-1 row opens a group, and any other row joins the
     * group of its SMR_ID. Rows whose group has not been seen yet are skipped, so the query must
     * list each level-1 row before its children. A child whose level-1 row was filtered out as
     * closed is therefore dropped.
     */
    private void getData(boolean includeClosed) throws SQLException {


        listBranch = DialogBranchDAO.getBranch(getTaskContext().getConnection(), includeClosed);

        Map<String, Pair<PBranch, List<PBranch>>> itemsMap = new LinkedHashMap<>();

      
        for (PBranch p : listBranch) {

            // A second level-1 row with the same SMR_ID replaces the group along with the children
            // collected so far, but the group keeps its first position in the map.
            if (p.getLEV() == 1) {
                itemsMap.put(p.getSMR_ID(), new Pair<>(p, new ArrayList<PBranch>()));
            } else {
                Pair<PBranch, List<PBranch>> pair = itemsMap.get(p.getSMR_ID());
               
                if (pair==null)
                    continue;
                pair.second.add(p);
            }
        }

        // the tree is rebuilt on every reload
        root.getChildren().clear();

        // LinkedHashMap keeps the query's order of the top-level groups.
        for (Map.Entry<String, Pair<PBranch, List<PBranch>>> e : itemsMap.entrySet()) {
            // Each group becomes one node, with its collected rows as leaf children in query
            // order.
            TreeItem<PBranch> t = new TreeItem<>(e.getValue().first);

            for (PBranch b : e.getValue().second)
                t.getChildren().addAll(new TreeItem<>(b));

            root.getChildren().add(t);
        }
        
        // Expands every group after each reload so all sub-branches are visible.
        expandTree(treeTable.getRoot());
    }

    /**
     * Selects the first entry whose name contains the search text, ignoring case. It walks groups
     * in order and checks each group's own name before its children; for example "nor" matches
     * "North". Empty text does nothing, and when nothing matches the selection is unchanged.
     */
    private void selectItem() {

        if (S.isNotNullOrEmpty(edBranch.getText())) {

            for (TreeItem<PBranch> r : root.getChildren()) {

                if (r.getValue().getCSMRNAME().toUpperCase().contains(edBranch.getText().toUpperCase())) {

                    treeTable.requestFocus();
                    treeTable.getSelectionModel().select(r);
                    // Selecting also moves the focus, so the focused index is the selected row and
                    // scrollTo brings it into view.
                    treeTable.scrollTo(treeTable.getSelectionModel().getFocusedIndex());
                    break;
                }

                // root serves as the "no match" marker because it never appears among a group's
                // children.
                TreeItem<PBranch> t = r.getChildren().stream().filter(p
                        -> p.getValue().getCSMRNAME().toUpperCase().contains(edBranch.getText().toUpperCase())).findFirst().orElse(root);

                if (t != root) {

                    r.setExpanded(true);
                    treeTable.requestFocus();
                    treeTable.getSelectionModel().select(t);
                    treeTable.scrollTo(treeTable.getSelectionModel().getFocusedIndex());
                    break;
                }

            }

        }

    }

    /**
     * Selects the group whose SMR_ID equals idsmr, or, when branch is given, that group's child
     * with an equal OTD_ID after expanding the group. A null or empty idsmr, or no matching row,
     * leaves the selection unchanged.
     */
    private void selectItem(String idsmr, Long branch) {

        if (!S.isNotNullOrEmpty(idsmr)) {
            return;
        }

        for (TreeItem<PBranch> r : root.getChildren()) {

            if (r.getValue().getSMR_ID().equals(idsmr)) {

                if (branch != null) {
                    for (TreeItem<PBranch> b : r.getChildren()) {

                        if (b.getValue().getOTD_ID().equals(branch)) {
                            r.setExpanded(true);
                            treeTable.requestFocus();
                            treeTable.getSelectionModel().select(b);
                            treeTable.scrollTo(treeTable.getSelectionModel().getFocusedIndex());
                            break;
                        }
                    }

                } else {
                    treeTable.requestFocus();
                    treeTable.getSelectionModel().select(r);
                    treeTable.scrollTo(treeTable.getSelectionModel().getFocusedIndex());
                    break;
                }

            }

        }

    }

    private void initComp() {

        // The search button and Enter in the text field run the same name search.
        ButtonBase btFind = ActionFactory.createButton(ActionFactory.ActionTypeEnum.SEARCH, e -> selectItem());

        hBox.getChildren().add(btFind);
        
        
        edBranch.setOnKeyReleased(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                selectItem();
            }

        });

    }

    /**
     * Ctrl+Enter on the tree fires the OK button; the event is consumed so it goes no further.
     */
    private void initQuickConfirm() {
        treeTable.setOnKeyReleased(event -> {
            if (event.isControlDown() && event.getCode().equals(KeyCode.ENTER)) {
                event.consume();
                btOK.fire();
            }
        });
    }

    
}
