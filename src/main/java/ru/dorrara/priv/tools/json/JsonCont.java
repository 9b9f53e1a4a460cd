package ru.dorrara.priv.tools.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;
import org.w3c.dom.Node;

import ru.dorrara.priv.tools.dcont.DCont;
import ru.dorrara.priv.tools.mdom.MDom;

/**
 * Wraps one Jackson node together with the parent container and the key it sits under, so setters
 * can write back through the parent.
 */
public class JsonCont {

  protected String m_name = "";
  protected JsonCont m_parent = null;
  protected JsonNode m_jsonNode = null;

  //конструктор пустого объекта
  public JsonCont() {
    // Starts as an empty object, so e() and add(name, value) can attach children.
    this("{}");
  }

  //конструктор личный
  protected JsonCont(JsonNode jsNode, String name, JsonCont parent) {
    m_name = name;
    m_parent = parent;
    m_jsonNode = jsNode;
  }

  public JsonCont(String jsonStr) {
    load(jsonStr);
  }

  //ожидается рисвоение только на объект
  public JsonNode node() {
    if (m_jsonNode == null) {
      ObjectMapper mapper = new ObjectMapper();
      m_jsonNode = mapper.createObjectNode();
    }

    return m_jsonNode;
  }

  /**
   * Input that fails to parse yields an empty object, not an exception; name and parent are
   * cleared first.
   */
  public void load(String jsonStr) {
    m_name = "";
    m_parent = null;
    m_jsonNode = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      m_jsonNode = mapper.readTree(jsonStr);
    } catch (IOException ex) {
      m_jsonNode = mapper.createObjectNode();
    }
  }

  public void load(File jsonFile) {
    // Unlike load(String), this sets the name to null, not "".
    m_name = null;
    m_parent = null;
    m_jsonNode = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      m_jsonNode = mapper.readTree(jsonFile);
    } catch (IOException ex) {
      m_jsonNode = mapper.createObjectNode();
    }
  }

  /**
   * Returns the child array under name, creating it when missing; the cast assumes this node is an
   * object.
   */
  public JsonCont a(String name) {
    Object o = node().get(name);
    if (o == null) {
      if (node() != null)//это фикция
      {
        o = ((ObjectNode) node()).putArray(name);
      } else {
        ObjectMapper mapper = new ObjectMapper();
        o = mapper.createArrayNode();
      }
    }
    return new JsonCont((JsonNode) o, name, this);
  }

  /**
   * When this node is an array, appends a new empty object and wraps it as a container of its own.
   * Otherwise the new object is attached to nothing.
   */
  public JsonCont add() {
    JsonCont jsRet = null;
    ObjectMapper mapper = new ObjectMapper();
    JsonNode node = null;
    if (node().isArray()) {
      node = mapper.createObjectNode();
      ((ArrayNode) node()).add(node);
      jsRet = new JsonCont(node, "", null);
    } else {
      jsRet = new JsonCont(mapper.createObjectNode(), "", null);
    }

    return jsRet;
  }

  /**
   * For an object, sets or creates the child name. For an array, appends {name: value} as a new
   * element.
   */
  public JsonCont add(String name, String value) {
    JsonCont jsRet = null;
    //если текущий объект не массив то его элементы ссылки  m_parent==JsonCont непосредственный заказчик
    if (!node().isArray()) {
      //если текущий объект имеет дочкку с таким именем то  new JsonCont link на дочерную ноду с родителем
      //и назанчаем ей значение
      if (node().has(name)) {
        jsRet = new JsonCont(node().path(name), name, this).setValue(value);
      } //иначе возвращаем структуру непосредственно под this
      else {
        jsRet = e(name);
        jsRet.setValue(value);
      }
      return jsRet;
    }

    ObjectMapper mapper = new ObjectMapper();
    JsonNode node = mapper.createObjectNode();

    ((ObjectNode) node).put(name, value);
    ((ArrayNode) node()).add(node);
    return new JsonCont(node.path(name), name, new JsonCont(node, "", this));
  }

  /*
  Метод создает в конец массива новый объект в который  уже вставляет значение
   */
  public JsonCont appendChild(String name, String value) {
    JsonCont ret = null;
    JsonNode jsNode = null;
    if (node().isArray()) {
      ObjectMapper mapper = new ObjectMapper();
      jsNode = mapper.createObjectNode();  //создаем контейнер
      ((ObjectNode) jsNode).put(name, value);  //защавлиаем в него значение
      ((ArrayNode) node()).add(jsNode);
      //ТАК КАК СОЗДАРИЯ ПРИВОДИТ К тому что нода будет IMuttable тоесть для непрямой работы с ней требуется её установка
      //set в родителя после создания ноды
      jsNode = ((ArrayNode) node()).path(((ArrayNode) node()).size() - 1);
      ret = new JsonCont(jsNode.path(name), name, new JsonCont(jsNode, "", this));
    } else {  //если с массивом что то не чисто

      ret = e(name);
    }
    return ret;
  }

  /*
  Метод ищет дочернюю с указанным именем  и возвращает контейнер ссылающийся то, что и должен ))
  если не находит - создает
   */
  public JsonCont e(String name) {
    JsonNode jsNode = null;
    if (node().has(name)) {

      jsNode = node().path(name);
    } else {
      ObjectMapper mapper = new ObjectMapper();
      jsNode = mapper.createObjectNode();
      ((ObjectNode) node()).set(name, jsNode);
    }
    return new JsonCont(jsNode, name, this);
  }

  /**
   * Values are written through the parent, so a root container without a parent is left unchanged.
   * Object parents store toString() of the value, with null becoming "".
   */
  public JsonCont setValue(Object newValue) {
    if (m_parent != null && !m_parent.node().isArray()) {
      Object val = newValue != null ? newValue : "";
      ((ObjectNode) m_parent.node()).put(m_name, val.toString());

      // After put replaces the child node, re-reads it so this wrapper follows the stored node.
      m_jsonNode = m_parent.node().path(m_name);
    } else if (m_parent != null) {
      // For an array parent, finds this node by equality and replaces it at the same index. The
      // first equal element is the one chosen.
      int size = ((ArrayNode) m_parent.node()).size();
      Iterator<JsonNode> iter = ((ArrayNode) m_parent.node()).elements();
      int index = 0;
      int findIndex = -1;

      while (iter.hasNext()) {
        JsonNode node = iter.next();
        if (node.equals(m_jsonNode)) {
          findIndex = index;
          break;
        }
        index++;
      }
      ((ArrayNode) m_parent.node()).remove(findIndex);
      ((ArrayNode) m_parent.node()).insert(findIndex, newValue.toString());//проверить конверсию к строке при вставке

      return this;
    }
    return this;
  }

  /**
   * Reads through the parent by name and falls back to "" when there is no parent or the value is
   * missing.
   */
  public String asText() {
    String text = "";

    if (m_parent != null) {
      text = m_parent.node().path(m_name).asText(text);
    }
    return text;
  }

  /**
   * Returns 0 when there is no parent or the value can't be read as a number.
   */
  public long asLong() {
    long result = 0;

    if (m_parent != null) {
      result = m_parent.node().path(m_name).asLong(result);
    }
    return result;
  }

  /**
   * Returns 0 when there is no parent or the value can't be read as a number, e.g. "ERROR" gives
   * 0.
   */
  public int asInt() {
    int result = 0;

    if (m_parent != null) {
      result = m_parent.node().path(m_name).asInt(result);
    }
    return result;
  }

  @Override
  public String toString() {
    String result = "{}";

    if (m_parent != null) {
      result = m_parent.node().path(m_name).toString();
    } else {//если m_node==userData
      result = node().toString();
    }
    return result;
  }

  /**
   * The root element takes this container's name, or "root" for a top-level container.
   */
  public String toXml() {
    String result = "{}";
    String rootName = "root";
    if (m_parent != null) {
      result = m_parent.node().path(m_name).toString();
      rootName = m_name;
    } else {//если m_node==userData
      result = node().toString();
    }
    result = jsonToXml(result, rootName);
    return result;
  }
  /*
   ***********************************************************************************************************
   *                              Сервисный функционал
   ***********************************************************************************************************
   */

  /**
   * Adds the element under jsonParent: an element without child elements becomes a text value, one
   * with child elements an object of them.
   */
  public static void domToJson(JsonCont jsonParent, DCont dcChild) {
    if (dcChild == null) {
      return;
    }
    JsonCont jsonItem = jsonParent.e(dcChild.getName());
    if (dcChild.list("*").isEmpty()) {
      jsonItem.setValue(dcChild.asStr());
    }
    childrenToJson(jsonItem, dcChild);
  }

  /**
   * Repeated sibling elements go into one array under their name, as XmlConvertor gives them.
   */
  private static void childrenToJson(JsonCont jsonItem, DCont dcElement) {
    for (DCont dcItem : dcElement.list("*")) {
      if (dcElement.list(dcItem.getName()).size() < 2) {
        domToJson(jsonItem, dcItem);
      } else if (dcItem.list("*").isEmpty()) {
        ((ArrayNode) jsonItem.a(dcItem.getName()).node()).add(dcItem.asStr());
      } else {
        childrenToJson(jsonItem.a(dcItem.getName()).add(), dcItem);
      }
    }
  }

  /**
   * Builds JSON from a DOM wrapper. A missing node or a document node is replaced by its
   * first child element.
   */
  public static String domToJson(DCont dcElement) {
    String result = "{}";
    DCont dcRoot = dcElement;
    JsonCont json = new JsonCont();

    //определяется корневой элемент
    if (dcRoot.getNode() == null || dcRoot.getNodeType() == Node.DOCUMENT_NODE) {
      dcRoot = dcElement.list("/*").first();
    }
    //если корневой элемент не найден, возвращается пустой объект
    if (dcRoot == null) {
      return result;
    }

    // An attribute is stored as a single name/value pair.
    if (dcRoot.getNodeType() == Node.ATTRIBUTE_NODE) {
      json.e(dcRoot.getName()).setValue(dcRoot.asStr());
      result = json.toString();
    } else if (dcRoot.getNodeType() == Node.ELEMENT_NODE) {
      domToJson(json, dcRoot);
      result = json.toString();
    }
    return result;
  }

  //-------------------------- Конвертирование XML строка  -> JSON строка ---------------------------------------------------

  public static String xmlToJson(String xmlStr) {
    return XmlConvertor.xmlToJson(xmlStr);
  }

  /**
   * Parse errors produce a convert_error XML document in windows-1251 carrying the message, rather
   * than an exception.
   */
  public static String jsonToXml(String jsonStr, String rootName) {
    String result = "";
    DCont dc = null;
    try {
      Object json = new JSONTokener(jsonStr).nextValue();
      result = XML.toString(json, rootName);
    } catch (JSONException ex) {
      dc = new MDom().e("convert_error");
      dc.e("descr").setVal(ex.getMessage());
      result = dc.getXML("windows-1251", true);
    }
    return result;
  }
  //--------------------------------- Тестирование  -------------------------------------------

  //ЛИЧНЫЕ МЕТОДЫ только для тестирования

  /*
  * Тестирование на выборке из реального JSON
   */
  protected static void jsonOperParseTest() {
    JsonCont jsCont = new JsonCont();

    jsCont.load(new File("d:\\DOCUMENTS\\UNISTREAM\\SAMPLES\\getOperation.txt"));

    JsonCont jsItem = jsCont.e("clearingContext");
    String value = jsItem.e("agentFee").asText();
    value = jsItem.e("agentFeeCurrency").asText();

    value = "";
  }

  protected static void jsonContTest() {
    JsonCont jsItem = null;
    JsonCont jsCont = new JsonCont();
    jsCont.e("ERROR_CODE").setValue(404);
    jsCont.e("ERROR_MESSAGE").setValue("ERROR");

    String strVal = jsCont.node().toString();

    int iVal = jsCont.e("ERROR_MESSAGE").asInt();
    iVal = jsCont.e("ERROR_CODE").asInt();

    strVal = jsCont.e("ERROR_CODE").asText();
    strVal = jsCont.e("ERROR_CODE").toString();
    strVal = jsCont.toString();

    jsCont = new JsonCont("{\n"
      + "  \"root\": {\n"
      + "    \"root1\": {\n"
      + "      \"senderBankId\": 317645,\n"
      + "      \"recipientBankId\": null,\n"
      + "      \"countryCode\": \"UKR\",\n"
      + "      \"acceptedCurrency\": \"RUB\",\n"
      + "      \"withdrawCurrency\": \"RUB\",\n"
      + "      \"amount\": 1000.25,\n"
      + "      \"operationType\": \"Transfer\",\n"
      + "      \"amountType\": \"AcceptedAmount\",\n"
      + "      \"values\": null\n"
      + "    }\n"
      + "  }\n"
      + "}");

    try {
      strVal = jsCont.e("root").e("root1").toString();

      jsItem = jsCont.e("root").e("root1").e("senderBankId");

      jsCont.e("root").e("root1").e("senderBankId").setValue("test");
      strVal = jsItem.asText();

      strVal = jsCont.node().toString();
      strVal = jsCont.asText();

      strVal = null;
    } catch (Throwable ex) {
      Logger.getLogger(JsonCont.class.getName()).log(Level.SEVERE, null, ex);
    }

  }

  protected static void jsonArrayTest() {
    JsonCont jsItem = null;
    try {
      JsonCont jsCont = new JsonCont("[\"aaaa\",\"bbbbbbbbb\"]");

      JsonNode node = jsCont.node();
      if (node.isArray()) {
        node.forEach(doc -> {
        String str = doc.asText();
          str=null;
      });
      }
      node.get(0).asText();
      node = null;
    } catch (Throwable ex) {
      Logger.getLogger(JsonCont.class.getName()).log(Level.SEVERE, null, ex);
    }

  }

}
