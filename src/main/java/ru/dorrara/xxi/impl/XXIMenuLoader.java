/*
 * Loads the menu items for one menu key from table xmnb over the task context's database
 * connection and turns each result row into a MenuItemData. Rows come ordered with top-level items
 * (null imnbref) first, then by item number, group and order columns.
 */
package ru.dorrara.xxi.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import ru.dorrara.fx.app.frame.menu.IMenuItemData;
import ru.dorrara.fx.app.frame.menu.IMenuLoader;
import ru.dorrara.tc.TaskContext;

/**
 *
 * Загрузчик пунктов меню xx
 */
public class XXIMenuLoader implements IMenuLoader{
    private static final ResourceBundle fore = ResourceBundle.getBundle("fore");

    private final String mna;
    private final TaskContext tc;

    //Запрос получения пунктов меню
    private static final String strSQL    =
        "SELECT a.imnbid, a.cmnbname, NULL, iGrNum, iOrdBy, cJava_Class, cJava_Method, cParams, a.imnbref, a.cmnbitem " +
                " FROM xmnb a " +
                "WHERE a.cmnbmna = ? /*and cJava_Class is not null*/ ORDER BY a.imnbref NULLS FIRST, iMnbNum, iGrNum, iOrdBy";

    public XXIMenuLoader(TaskContext tc, String mna){
        this.mna = mna;
        this.tc = tc;
    }
    @Override
    public List<IMenuItemData> getMenuItemList() {
        try{
            List<IMenuItemData> menuItems = new LinkedList();
            // Statement and result set are closed by try-with-resources, while the connection
            // itself is not closed here.
            try (PreparedStatement ps = tc.getConnection().prepareStatement(strSQL)){
                ps.setString(1, mna);
                try (ResultSet rs = ps.executeQuery();){
                    ResultSetMetaData md = rs.getMetaData();
                    int size = md.getColumnCount() ;
                    while( rs.next() ){
                        // Each row is copied into an Object array with one element per query
                        // column, in column order.
                        Object[] row = new Object[size];
                        for(int i=0; i<row.length; i++){
                            row[i] = rs.getObject(i+1);
                        }
                        menuItems.add( new MenuItemData( row ) );
                    }
                }
            }
            return menuItems;
        }
        catch(Throwable ex){
            // Any failure, including SQL errors, is rethrown unchecked with a message from the
            // fore bundle and the original cause.
            throw new RuntimeException(fore.getString("OSHIBKA_ZAGRUZKI_MENYU"), ex);
        }
    }
}
