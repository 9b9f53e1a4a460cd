/*
 * Compiles XPath expressions once, keeps them in a map keyed by the expression text and evaluates
 * them against DOM nodes. instance() hands out one shared object, and the cache methods
 * synchronize on it. select wraps each matched node in an MDom, so callers get DCont objects,
 * while selectNodeList returns the raw NodeList.
 */
package ru.dorrara.priv.tools.mdom;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.dorrara.priv.tools.dcont.DCont;
import ru.dorrara.priv.tools.dcont.DContError;

public class MXPath {

  private XPath m_xpath = null;
  private HashMap<String, XPathExpression> m_expressions = new HashMap<String, XPathExpression>();
  /**
   * The shared instance, created on the first call to instance().
   */
  private static MXPath m_mXPath = null;

  //для предкомпиляции рабочих соответсвий
  public synchronized void setExpr(String expr) throws XPathExpressionException {

    XPathExpression xpExpr = null;

    initXPath();

    if (!m_expressions.containsKey(expr)) {
      xpExpr = m_xpath.compile(expr);
      m_expressions.put(expr, xpExpr);
    }
  }

  //сингельтон
  public static synchronized MXPath instance() {
    if (m_mXPath == null) {
      m_mXPath = new MXPath();
    }
    return m_mXPath;
  }

  public synchronized XPathExpression getExpr(String expr) {

    XPathExpression xpExpr = null;

    // initXPath builds a fresh XPath on every call and replaces m_xpath, while expressions
    // compiled by an earlier XPath stay in the map.
    initXPath();
    try {
      if (!m_expressions.containsKey(expr)) {
        xpExpr = m_xpath.compile(expr);
        m_expressions.put(expr, xpExpr);
      }
    } catch (XPathExpressionException ex) {
      // The compile error becomes an unchecked DContError with a fixed message, whereas setExpr
      // lets XPathExpressionException through.
      throw new DContError("Ошибка компиляции выражения");
    }
    // Reading back from the map serves both cached and newly compiled expressions. Only compiled
    // expressions are stored, so the result is not null.
    xpExpr = m_expressions.get(expr);

    return xpExpr;
  }

  protected synchronized XPath getXPath() {
    initXPath();
    return m_xpath;
  }

  protected void initXPath() {
    XPathFactory factory = XPathFactory.newInstance();
    m_xpath = factory.newXPath();
  }

  public ArrayList<DCont> select(Node node, String expr) throws XPathExpressionException, ParserConfigurationException {
    ArrayList<DCont> array = new ArrayList<DCont>();
    XPathExpression xPathExpr = null;
    NodeList nList = null;
    int count = 0;

    xPathExpr = getExpr(expr);
    // A null node gives an empty list instead of an evaluation call.
    if (node != null && xPathExpr != null) {
      nList = (NodeList) xPathExpr.evaluate(node, XPathConstants.NODESET);
      if (nList != null) {
        count = nList.getLength();
        for (int i = 0; i < count; i++) {
          array.add(new MDom(nList.item(i)));
        }
      }
    }

    return array;
  }

  public NodeList selectNodeList(Node node, String expr) throws XPathExpressionException, ParserConfigurationException {
    XPathExpression xPathExpr = null;
    NodeList nList = null;
    int count = 0;

    xPathExpr = getExpr(expr);
    if (xPathExpr != null) {
      // Unlike select, this method does not check the node for null before evaluating.
      nList = (NodeList) xPathExpr.evaluate(node, XPathConstants.NODESET);
    }
    return nList;
  }
}
