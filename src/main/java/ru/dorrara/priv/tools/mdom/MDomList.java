package ru.dorrara.priv.tools.mdom;

import java.util.ArrayList;
import java.util.Collection;

import ru.dorrara.priv.tools.dcont.DCont;

/**
 * Список узлов, выбранных из MDom.
 */
public class MDomList extends ArrayList<DCont> {

    public MDomList(Collection<DCont> items) {
        // The items are copied, so later changes to the source collection do not reach this list.
        super(items);
    }

    /** Первый узел списка или null, если список пуст */
    public DCont first() {
        // a() relies on this returning null for an empty selection.
        return isEmpty() ? null : get(0);
    }
}
