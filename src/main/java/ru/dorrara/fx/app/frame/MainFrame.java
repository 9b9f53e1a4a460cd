/*
 * Builds the main window: an 800x600 scene with a BorderPane whose top holds the menu bar, filled
 * from the items an IMenuLoader returns. Each item becomes either a menu or a clickable entry.
 * Choosing an entry reflectively calls a public static method named by the item and passes it this
 * window's ViewContext. A RuntimeException while loading the menu, or any failure of an entry's
 * call, goes to JInvErrorService with this window as owner.
 */
package ru.dorrara.fx.app.frame;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.fx.app.frame.menu.IMenuItemData;
import ru.dorrara.fx.app.frame.menu.IMenuLoader;
import ru.dorrara.fx.form.ViewContext;

/**
 * Главное окно: меню из IMenuLoader. Пункт с cJava_Class/cJava_Method вызывает этот public static
 * метод класса с ViewContext окна.
 */
public class MainFrame {

    private final ViewContext viewContext;
    private final MenuBar menuBar = new MenuBar();

    public MainFrame(Stage stage, IMenuLoader menuLoader) {
        viewContext = new ViewContext(stage);
        stage.setScene(new Scene(new BorderPane(null, menuBar, null, null, null), 800, 600));
        // A RuntimeException from loading or filling is reported to the user instead of
        // propagating, so the window is still constructed.
        try {
            fillMenu(menuLoader.getMenuItemList());
        } catch (RuntimeException ex) {
            JInvErrorService.handleException(viewContext, ex);
        }
    }

    /**
     * Пункты верхнего уровня и пункты, у которых есть подпункты, - подменю; остальные вызывают
     * свой метод. Порядок - как в списке.
     */
    private void fillMenu(List<IMenuItemData> items) {
        // First pass: every id used as a parent is recorded with a null placeholder, so the second
        // pass knows which items need submenus whatever the list order.
        Map<Long, Menu> menus = new HashMap<>();
        for (IMenuItemData item : items) {
            if (item.getParentId() != null) {
                menus.put(item.getParentId(), null);
            }
        }
        Map<IMenuItemData, MenuItem> nodes = new HashMap<>();
        for (IMenuItemData item : items) {
            // Top-level items always become menus, even with no children. A nested item becomes a
            // submenu only if some item names it as parent; otherwise it is a plain entry,
            // disabled when it has no class. Example: A(id 1, no parent), B(id 2, parent 1), C(id
            // 3, parent 2) give menu A, holding submenu B, holding entry C.
            if (item.getParentId() == null || menus.containsKey(item.getId())) {
                Menu menu = new Menu(item.getName());
                menus.put(item.getId(), menu);
                nodes.put(item, menu);
            } else {
                MenuItem menuItem = new MenuItem(item.getName());
                menuItem.setDisable(item.getJavaClass() == null);
                menuItem.setOnAction(e -> invoke(item));
                nodes.put(item, menuItem);
            }
        }
        // Attaching runs after every Menu exists, so a child listed before its parent still lands
        // in it. A child whose parent id matches no item finds only the null placeholder and is
        // left out.
        for (IMenuItemData item : items) {
            if (item.getParentId() == null) {
                // This cast holds because the second pass made every top-level item a Menu.
                menuBar.getMenus().add((Menu) nodes.get(item));
            } else if (menus.get(item.getParentId()) != null) {
                menus.get(item.getParentId()).getItems().add(nodes.get(item));
            }
        }
    }

    private void invoke(IMenuItemData item) {
        try {
            // The method must take exactly one ViewContext parameter; the null target means an
            // instance method would fail with a runtime exception.
            Class.forName(item.getJavaClass()).getMethod(item.getJavaMethod(), ViewContext.class).invoke(null, viewContext);
        } catch (InvocationTargetException ex) {
            // The called method's own exception is unwrapped, so the user sees its cause and not
            // the reflection wrapper.
            JInvErrorService.handleException(viewContext, ex.getCause());
        } catch (ReflectiveOperationException | RuntimeException ex) {
            JInvErrorService.handleException(viewContext, ex);
        }
    }

}
