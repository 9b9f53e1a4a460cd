/*
 * Exercises JsonCont and XmlConvertor: parsing JSON text, reaching and creating members with e, a,
 * add and appendChild, and writing the tree back as JSON or XML; converting XML text and MDom
 * documents to JSON; and the fallbacks for malformed input. Each test builds its own data, so the
 * tests share no state and may run in any order.
 */
package ru.dorrara.priv.tools.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.dorrara.priv.tools.dcont.DContError;
import ru.dorrara.priv.tools.mdom.MDom;

class JsonContTest {

    @Test
    void parsesNavigatesSetsAndWritesJsonAndXml() {
        JsonCont js = new JsonCont("{\"a\":{\"b\":\"1\"}}");
        // e on the missing key c is expected to create it, as the JSON below shows c beside b;
        // setValue(5) stores the number as the string "5".
        js.e("a").e("c").setValue(5);
        // asInt parses the stored string "1" into 1.
        assertEquals(1, js.e("a").e("b").asInt());
        assertEquals("{\"a\":{\"b\":\"1\",\"c\":\"5\"}}", js.toString());
        // The whole tree has no member name of its own, so its XML is wrapped in a root element.
        assertEquals("<root><a><b>1</b><c>5</c></a></root>", js.toXml());
        // the root of a child's XML is named after the child itself
        assertEquals("<a><b>1</b><c>5</c></a>", js.e("a").toXml());
        // an array gives one element per value
        assertEquals("<d>x</d><d>y</d>", new JsonCont("{\"d\":[\"x\",\"y\"]}").e("d").toXml());
    }

    @Test
    void wrappersFromArrayAddAndAppendChildReadAndWriteTheirOwnMember() {
        JsonCont js = new JsonCont();
        // a is expected to create list as an array, which the final JSON shows.
        JsonCont list = js.a("list");
        // appendChild adds the object {"k":"v1"} to the array and returns a wrapper bound to that
        // member, so setValue on k rewrites it inside the array, v1 becoming v2.
        JsonCont k = list.appendChild("k", "v1");
        assertEquals("v1", k.asText());
        k.setValue("v2");
        assertEquals(7, list.add("n", "7").asInt());
        // add with no arguments appends an empty object, and toString on its wrapper prints only
        // that object.
        JsonCont item = list.add();
        item.e("x").setValue("y");
        assertEquals("{\"x\":\"y\"}", item.toString());
        // Array entries follow the order of the calls: appendChild, then add with a name and
        // value, then add with none.
        assertEquals("{\"list\":[{\"k\":\"v2\"},{\"n\":\"7\"},{\"x\":\"y\"}]}", js.toString());
    }

    @Test
    void domToJsonKeepsElementValues() {
        MDom dom = new MDom();
        dom.loadXml("<r><a>1</a><b><c>2</c></b></r>");
        // An element with children becomes an object and a leaf element its text as a string, and
        // the document element stays as the outer key.
        assertEquals("{\"r\":{\"a\":\"1\",\"b\":{\"c\":\"2\"}}}", JsonCont.domToJson(dom));
        // Passing the node that a finds converts only that subtree, keyed by its own name.
        assertEquals("{\"b\":{\"c\":\"2\"}}", JsonCont.domToJson(dom.a("/r/b")));
        String xml = "<r><doc><no>1</no></doc><doc><no>2</no><p>x</p><p>y</p></doc><doc><no>3</no></doc></r>";
        dom.loadXml(xml);
        // With repeated doc and p elements loaded into the same MDom, both conversion routes must
        // give the same JSON.
        assertEquals(JsonCont.xmlToJson(xml), JsonCont.domToJson(dom));
    }

    @Test
    void xmlToJsonMapsElementsRepeatsTextAndAttributes() {
        String xml = "<r id=\"7\"><a>x \"q\"</a><c>1</c><c>2</c><d><e>y</e></d><m cur=\"RUB\">100</m></r>";
        // Attributes id and cur become string members beside the children, the repeated c elements
        // become an array, quotes in text are escaped, and an element with both an attribute and
        // text puts the text under #text.
        assertEquals("{\"r\":{\"id\":\"7\",\"a\":\"x \\\"q\\\"\",\"c\":[\"1\",\"2\"],\"d\":{\"e\":\"y\"},"
                + "\"m\":{\"cur\":\"RUB\",\"#text\":\"100\"}}}", JsonCont.xmlToJson(xml));
    }

    @Test
    void badInputGivesEmptyObjectOrConvertError() {
        // Malformed JSON is expected to give an empty object, not an exception.
        assertEquals("{}", new JsonCont("{bad").toString());
        String xml = JsonCont.jsonToXml("{bad", "r");
        // jsonToXml reports the failure inside a document with an XML declaration and a
        // convert_error element that holds a descr.
        assertTrue(xml.startsWith("<?xml") && xml.contains("<convert_error><descr>"), xml);
        assertEquals("{}", XmlConvertor.xmlToJson("<unclosed>"));
        // An unclosed element gives {}, while a missing XSLT resource is expected to throw
        // DContError.
        assertThrows(DContError.class, () -> XmlConvertor.getXsltStream("xslt/none.xsl"));
    }
}
