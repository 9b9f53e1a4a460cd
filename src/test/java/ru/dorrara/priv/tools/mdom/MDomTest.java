/*
 * Checks MDom XPath lookup, building elements along a path, serialization, and DContError for a
 * malformed XPath.
 */
package ru.dorrara.priv.tools.mdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ru.dorrara.priv.tools.dcont.DContError;

class MDomTest {

    @Test
    void xpathFindsNodesAndPathsBuildTheMissingOnes() {
        MDom dom = new MDom();
        dom.loadXml("<r><n> 12 </n><x>abc</x></r>");
        // asInt is expected to ignore the spaces around 12.
        assertEquals(12, dom.a("//n").asInt());
        assertNull(dom.a("/r/none"));
        // Unlike a, which gave null, e creates the missing none element; appendChild adds a second
        // x beside the first.
        dom.e("r/none").setVal("v");
        dom.appendChild("r/x").setVal("def");
        assertEquals(2, dom.list("/r/x").size());
        assertEquals("<r><n> 12 </n><x>abc</x><none>v</none><x>def</x></r>", dom.getXML());
        assertThrows(DContError.class, () -> dom.select("//["));
    }
}
