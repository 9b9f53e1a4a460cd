/*
 * Exposes a W3C DOM tree through the DCont API, using m_node as a cursor. Navigation methods
 * return new MDom wrappers over other nodes of the same tree, so edits made through any wrapper
 * change the shared document. Loading replaces m_node with a freshly parsed Document. Values are
 * read as text content and converted by the inherited convertTo helpers. Queries go through
 * MXPath, and output goes through a JAXP Transformer applied to the current node only.
 */
package ru.dorrara.priv.tools.mdom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import ru.dorrara.priv.tools.dcont.DCont;
import ru.dorrara.priv.tools.dcont.DContError;
import ru.dorrara.utils.S;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Контейнер DCont над деревом org.w3c.dom. После загрузки документа текущий узел - сам документ;
 * пустой контейнер указывает на корневой элемент с именем DCont.getDefRootName().
 */
public class MDom extends DCont {

    /**
     * Current node, which may be a Document, Element, Attr or other node; every operation acts
     * relative to it.
     */
    protected Node m_node;

    /** Пустой документ с корневым элементом getDefRootName() */
    public MDom() {
        Document doc = newBuilder().newDocument();
        // appendChild returns the new element, so an empty container points at the root element,
        // while after a load it points at the Document itself.
        m_node = doc.appendChild(doc.createElement(getDefRootName()));
    }

    public MDom(Node node) {
        m_node = node;
    }

    private static DocumentBuilder newBuilder() {
        try {
            // A new factory is created on each call and used with its default settings. The
            // checked configuration error is rethrown as the unchecked DContError.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new DContError("Ошибка создания xml-документа", ex);
        }
    }

    private Document doc() {
        // A Document's getOwnerDocument returns null, so this branch is what lets elements be
        // created when the cursor is the document itself.
        return m_node instanceof Document ? (Document) m_node : m_node.getOwnerDocument();
    }

    /**
     * Collects only element children in document order, skipping text, comments and CDATA. For
     * example, <a>x<b/>y<c/></a> gives [b, c].
     */
    private List<Element> childElements() {
        List<Element> ret = new ArrayList<>();
        for (Node n = m_node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                ret.add((Element) n);
            }
        }
        return ret;
    }

    /**
     * Matches the exact node name, including any prefix, and returns the first match, or null if
     * none matches.
     */
    private Element child(String name) {
        for (Element el : childElements()) {
            if (el.getNodeName().equals(name)) {
                return el;
            }
        }
        return null;
    }

    @Override
    public Object getNode() {
        return m_node;
    }

    @Override
    public void remove() {
        // An Attr has no parent node in DOM, so it is removed through its owner element. A
        // detached node is left as is.
        if (m_node instanceof Attr) {
            ((Attr) m_node).getOwnerElement().removeAttributeNode((Attr) m_node);
        } else if (m_node.getParentNode() != null) {
            m_node.getParentNode().removeChild(m_node);
        }
    }

    /** Без имен удаляются все дочерние узлы */
    @Override
    public void removeChildren(String... names) {
        // Nodes are collected first because removing a node during the walk would make its
        // getNextSibling return null and end the loop early.
        List<Node> del = new ArrayList<>();
        for (Node n = m_node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (names.length == 0 || S.in(n.getNodeName(), names)) {
                del.add(n);
            }
        }
        del.forEach(m_node::removeChild);
    }

    @Override
    public short getNodeType() {
        return m_node.getNodeType();
    }

    @Override
    public String getName() {
        return m_node.getNodeName();
    }

    /** Позиция среди дочерних элементов родителя, как у e(int) */
    @Override
    public int getIndex() {
        // Counts only preceding element siblings, so the result matches e(int) on the parent. For
        // example, with text, <x/>, text, <y/>, node y gets index 1. An attribute or document
        // yields 0.
        int ind = 0;
        for (Node n = m_node.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                ind++;
            }
        }
        return ind;
    }

    @Override
    public void load(File file) {
        // Each load builds a new Document and replaces m_node. Wrappers obtained earlier keep
        // pointing into the old tree.
        load(() -> newBuilder().parse(file));
    }

    @Override
    public void load(InputSource source) {
        load(() -> newBuilder().parse(source));
    }

    @Override
    public void load(InputStream is) {
        load(() -> newBuilder().parse(is));
    }

    @Override
    public void load(String file_name) {
        load(new File(file_name));
    }

    @Override
    public void loadXml(String xml) {
        load(new InputSource(new StringReader(xml)));
    }

    @Override
    public void loadXml(String xml, String encoding) {
        loadXml(xml);
        // The XML is parsed from characters, so this encoding does not affect parsing. It only
        // becomes the default for write and getXML.
        m_encoding = encoding;
    }

    /**
     * Lets the load lambdas throw the parser's checked exceptions, which load(Parse) then wraps.
     */
    private interface Parse {
        Document parse() throws Exception;
    }

    private void load(Parse parse) {
        try {
            // m_node is assigned only after parsing succeeds, so a failed load leaves the previous
            // tree in place.
            m_node = parse.parse();
        } catch (Exception ex) {
            throw new DContError("Ошибка загрузки xml-документа", ex);
        }
    }

    /** Первый узел по выражению XPath path или null */
    @Override
    public DCont a(String path) {
        // Returns null when the expression matches nothing.
        return list(path).first();
    }

    /** Дочерний элемент по пути "a/b/c"; недостающие элементы создаются */
    @Override
    public DCont e(String path) {
        Node node = m_node;
        // Empty segments are skipped, so "/a" and "a//b" behave like "a" and "a/b". Each step
        // reuses the first child with that name or appends a new one. For example, on <r><a/></r>,
        // e("a/b") finds a and creates b under it.
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Node next = new MDom(node).child(name);
            node = next != null ? next : node.appendChild(doc().createElement(name));
        }
        return new MDom(node);
    }

    /** Дочерний элемент на позиции ind или null */
    @Override
    public DCont e(int ind) {
        List<Element> els = childElements();
        // Any out-of-range index, negative or too large, returns null instead of throwing.
        return ind >= 0 && ind < els.size() ? new MDom(els.get(ind)) : null;
    }

    /** Последний элемент пути создается всегда, промежуточные - если их нет */
    @Override
    public DCont appendChild(String path) {
        int pos = path.lastIndexOf('/');
        // For "a/b", e("a") finds or creates a, then a new b is always appended, so calling it
        // twice gives two b siblings. Without a slash, pos is -1 and the whole path is appended
        // under this node.
        MDom parent = pos < 0 ? this : (MDom) e(path.substring(0, pos));
        return new MDom(parent.m_node.appendChild(doc().createElement(path.substring(pos + 1))));
    }

    @Override
    public void setCData(Object val) {
        // Existing children are removed first, so the CDATA section replaces the content instead
        // of adding to it.
        removeChildren();
        m_node.appendChild(doc().createCDATASection(S.nvl(val)));
    }

    @Override
    public DCont set(Object value) {
        setVal(value);
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public Object get() {
        return getVal();
    }

    /** Текст узла заменяется строкой значения (null - пустая строка) */
    @Override
    public void setVal(Object val) {
        // On an element, setTextContent drops all children, including child elements, and leaves
        // one text node.
        m_node.setTextContent(S.nvl(val));
    }

    @Override
    public Object getVal() {
        // Concatenates all descendant text, including CDATA. Per DOM, it is null when the cursor
        // is a Document, as it is right after a load.
        return m_node.getTextContent();
    }

    @Override
    public Object value() {
        return getVal();
    }

    @Override
    public void setUserData(Object val) {
        setUserData(DEF_USER_DATA_KEY, val);
    }

    @Override
    public void setUserData(String key, Object val) {
        m_node.setUserData(key, val, null);
    }

    @Override
    public Object getUserData() {
        return getUserData(DEF_USER_DATA_KEY);
    }

    @Override
    public Object getUserData(String key) {
        return m_node.getUserData(key);
    }

    @Override
    public String asCData() {
        StringBuilder sb = new StringBuilder();
        // Only direct CDATA children are joined, unlike getVal, which takes text from all
        // descendants.
        for (Node n = m_node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString();
    }

    @Override
    public String asStr() {
        return S.nvl(getVal());
    }

    @Override
    public int asInt() {
        return convertToInt(getVal());
    }

    @Override
    public long asLong() {
        return convertToLong(getVal());
    }

    @Override
    public short asShort() {
        return convertToShort(getVal());
    }

    @Override
    public float asFloat() {
        return convertToFloat(getVal());
    }

    @Override
    public double asDouble() {
        return convertToDouble(getVal());
    }

    @Override
    public BigDecimal asBigDecimal() {
        return convertToBigDecimal(getVal());
    }

    @Override
    public BigInteger asBigInteger() {
        // BigDecimal.toBigInteger drops the fraction, so 12.7 becomes 12.
        return asBigDecimal().toBigInteger();
    }

    @Override
    public Date asDate() {
        return convertToDate(getVal());
    }

    @Override
    public java.sql.Date asSqlDate() {
        return convertToSqlDate(getVal());
    }

    @Override
    public LocalDate asLocalDate() {
        return TypeConverter.convert(asSqlDate(), LocalDate.class);
    }

    @Override
    public LocalDateTime asLocalDateTime() {
        return TypeConverter.convert(asDate(), LocalDateTime.class);
    }

    /**
     * Turns any RuntimeException, including DContError from the converters, into null. This lets
     * the to* methods return null where the matching as* methods would throw.
     */
    private static <T> T orNull(Supplier<T> as) {
        try {
            return as.get();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @Override
    public Integer toInt() {
        return orNull(this::asInt);
    }

    @Override
    public Long toLong() {
        return orNull(this::asLong);
    }

    @Override
    public Double toDouble() {
        return orNull(this::asDouble);
    }

    @Override
    public BigDecimal toBigDecimal() {
        return orNull(this::asBigDecimal);
    }

    @Override
    public BigInteger toBigInteger() {
        return orNull(this::asBigInteger);
    }

    @Override
    public Date toDate() {
        return orNull(this::asDate);
    }

    @Override
    public java.sql.Date toSqlDate() {
        return orNull(this::asSqlDate);
    }

    @Override
    public ArrayList<DCont> select(String path) {
        try {
            // The path is evaluated relative to the current node. Any failure is rethrown with the
            // expression in the message.
            return MXPath.instance().select(m_node, path);
        } catch (Exception ex) {
            throw new DContError("Ошибка выполнения выражения: " + path, ex);
        }
    }

    @Override
    public MDomList list(String element_name) {
        // Despite the parameter name, the argument is a full XPath expression passed to select.
        return new MDomList(select(element_name));
    }

    @Override
    public ArrayList<DCont> attributes() {
        ArrayList<DCont> ret = new ArrayList<>();
        // getAttributes is null for non-element nodes, and the loop condition then yields an empty
        // list.
        NamedNodeMap attrs = m_node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            ret.add(new MDom(attrs.item(i)));
        }
        return ret;
    }

    /** Дочерние элементы */
    @Override
    public Iterator<DCont> iterator() {
        // The XPath "*" selects only element children of the current node.
        return list("*").iterator();
    }

    @Override
    public void write(OutputStream os) {
        // Writing to a stream includes the XML declaration by default, unlike getXML.
        write(os, m_encoding, true);
    }

    @Override
    public void write(OutputStream os, String encoding, boolean add_decl) {
        write(new StreamResult(os), encoding, add_decl);
    }

    @Override
    public void write(File f) {
        write(f, m_encoding, true);
    }

    @Override
    public void write(File f, boolean add_decl) {
        write(f, m_encoding, add_decl);
    }

    @Override
    public void write(File f, String encoding) {
        write(f, encoding, true);
    }

    @Override
    public void write(File f, String encoding, boolean add_decl) {
        // The file is created or truncated before the transform runs. Try-with-resources closes it
        // even when the transform fails.
        try (OutputStream os = new FileOutputStream(f)) {
            write(os, encoding, add_decl);
        } catch (IOException ex) {
            throw new DContError("Ошибка записи xml-документа", ex);
        }
    }

    private void write(StreamResult out, String encoding, boolean add_decl) {
        try {
            // A fresh transformer is used on each call, with no indentation set, so existing
            // whitespace nodes are written as they are.
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.ENCODING, encoding);
            tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, add_decl ? "no" : "yes");
            // DOMSource over m_node writes only the current subtree when the cursor is an element.
            tr.transform(new DOMSource(m_node), out);
        } catch (Exception ex) {
            throw new DContError("Ошибка записи xml-документа", ex);
        }
    }

    @Override
    public String getXML() {
        // Unlike write, the string form omits the declaration by default.
        return getXML(m_encoding, false);
    }

    @Override
    public String getXML(String encoding) {
        return getXML(encoding, false);
    }

    @Override
    public String getXML(boolean add_decl) {
        return getXML(m_encoding, add_decl);
    }

    @Override
    public String getXML(String encoding, boolean add_decl) {
        StringWriter sw = new StringWriter();
        // The output goes to a Writer, so the encoding appears only in the declaration and no
        // bytes are produced.
        write(new StreamResult(sw), encoding, add_decl);
        return sw.toString();
    }
}
