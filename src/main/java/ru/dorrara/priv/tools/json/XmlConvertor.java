/*
 * Converts an XML string to JSON text by running it through the XSLT stylesheet
 * xslt/xmltojson.xsl, which is read from the classpath. getXsltStream finds the stylesheet.
 * xmlToJson then builds a transformer from it with the JDK's built-in XSLTC factory on each call,
 * reads the input through a string reader and collects the output in a string writer.
 */
package ru.dorrara.priv.tools.json;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import ru.dorrara.priv.tools.dcont.DContError;

public class XmlConvertor {

  /**
   * Resolves the path through the class loader, so it is relative to the classpath root. A missing
   * resource raises DContError instead of returning null.
   */
  protected static InputStream getXsltStream(String resourcePath) throws DContError {
    InputStream ret = null;
    ret = XmlConvertor.class.getClassLoader().getResourceAsStream(resourcePath);
    if (ret == null) {
      throw new DContError("Не найден ресурс:\n" + resourcePath);
    }
    return ret;

  }

  public static String xmlToJson(String xmlSource) {
    String result = "{}";
    try {
      // Naming the implementation class skips the usual factory lookup, so this XSLTC factory is
      // used whatever other XSLT library is on the classpath.
      TransformerFactory factory = TransformerFactory.newInstance("com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl", null); 
      //внешние DTD во входном XML не загружаются
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      InputStream inStream = getXsltStream("xslt/xmltojson.xsl");
      StreamSource xslStream = new StreamSource(inStream);
      Transformer transformer = factory.newTransformer(xslStream);

      StreamSource in = new StreamSource(new StringReader(xmlSource));
      StringWriter writer = new StringWriter();
      StreamResult out = new StreamResult(writer);

      transformer.transform(in, out);

      result = writer.toString();
    } catch (TransformerConfigurationException ex) {
      Logger.getLogger(XmlConvertor.class.getName()).log(Level.SEVERE, null, ex);
    } catch (TransformerException ex) {
      Logger.getLogger(XmlConvertor.class.getName()).log(Level.SEVERE, null, ex);
    }
    return result;
  }

}
