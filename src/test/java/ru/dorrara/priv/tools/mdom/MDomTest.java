package ru.dorrara.priv.tools.mdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import ru.dorrara.priv.tools.dcont.DCont;
import ru.dorrara.priv.tools.dcont.DContError;

class MDomTest {

    @Test
    void buildsTreeByPathsAndWritesXml() {
        MDom dom = new MDom();
        dom.e("doc/head").setVal("h");
        dom.appendChild("doc/row").set(1);
        dom.appendChild("doc/row").setCData("<2>");
        ((org.w3c.dom.Element) dom.e("doc").getNode()).setAttribute("id", "7");
        assertEquals("<def_root><doc id=\"7\"><head>h</head><row>1</row><row><![CDATA[<2>]]></row></doc></def_root>", dom.getXML());
        assertTrue(dom.getXML(true).startsWith("<?xml version=\"1.0\" encoding=\"windows-1251\""));
        DCont row = dom.e("doc").e(2);
        assertEquals("<2>", row.asCData());
        assertEquals(2, row.getIndex());
        assertEquals("id", dom.e("doc").attributes().get(0).getName());
        row.remove();
        assertEquals(2, dom.list("doc/*").size());
    }

    @Test
    void loadedDocumentIsSelectedAndConverted() {
        MDom dom = new MDom();
        dom.loadXml("<r><n> 12 </n><d>2024-01-31</d><s>12,5</s><x>abc</x></r>");
        assertEquals(org.w3c.dom.Node.DOCUMENT_NODE, dom.getNodeType());
        assertEquals(12, dom.e("r/n").asInt());
        assertEquals(12.5, dom.a("/r/s").asDouble());
        assertEquals(LocalDate.of(2024, 1, 31), dom.e("r/d").asLocalDate());
        assertEquals(new BigDecimal("12"), dom.a("//n").asBigDecimal());
        assertEquals(4, dom.list("/r/*").size());
        assertEquals("r", dom.list("/*").first().getName());
    }

    @Test
    void missingNodesBadValuesAndBadInput() {
        MDom dom = new MDom();
        dom.loadXml("<r><x>abc</x></r>");
        // e() creates a missing element, a() and select() find nothing
        assertNull(dom.a("/r/none"));
        assertTrue(dom.select("//none").isEmpty());
        assertEquals("", dom.e("r/none").asStr());
        assertNotNull(dom.a("/r/none"));
        DCont x = dom.a("/r/x");
        assertThrows(DContError.class, x::asInt);
        assertNull(x.toInt());
        assertNull(x.toDate());
        assertNull(dom.e("r/none").toLong());
        assertThrows(DContError.class, () -> dom.select("//["));
        assertThrows(DContError.class, () -> dom.loadXml("<r>"));
    }
}
