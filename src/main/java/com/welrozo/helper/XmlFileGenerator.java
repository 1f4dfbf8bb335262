/*
 * Builds an in-memory DOM tree of include, user, params and one param element, then serialises it
 * to the given path with a JAXP Transformer. The output is indented by two spaces and has no XML
 * declaration. The class holds no state besides its logger and cannot be instantiated. Parser and
 * transformer failures are rethrown as IOException, so callers handle one exception type.
 */
package com.welrozo.helper;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the SIP server's directory entry of one extension:
 *
 * <pre>
 * &lt;include&gt;
 *   &lt;user id="101"&gt;
 *     &lt;params&gt;
 *       &lt;param name="a1-hash" value="..."/&gt;
 *     &lt;/params&gt;
 *   &lt;/user&gt;
 * &lt;/include&gt;
 * </pre>
 */
public class XmlFileGenerator {

	private static final Logger logger = LogManager.getLogger(XmlFileGenerator.class);

	private XmlFileGenerator() {
	}

	/**
	 * Writes (or replaces) filePath; a1Hash is the MD5 of "extension:domain:password". The folder
	 * must exist.
	 */
	public static void generateXmlFile(String extension, String a1Hash, String filePath) throws IOException {
		try {
			// A fresh document is built on every call, so concurrent calls never share a tree.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element include = document.createElement("include");
			document.appendChild(include);

			Element user = document.createElement("user");
			// The serialiser escapes attribute values, so quotes or ampersands in the extension
			// still give well-formed XML.
			user.setAttribute("id", extension);
			include.appendChild(user);

			Element params = document.createElement("params");
			user.appendChild(params);

			Element param = document.createElement("param");
			param.setAttribute("name", "a1-hash");
			param.setAttribute("value", a1Hash);
			params.appendChild(param);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// INDENT alone leaves the width to the implementation; this key, read by the JDK's
			// built-in transformer, sets two spaces per level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// Creates or truncates the file. A missing parent folder surfaces as a
			// TransformerException and then as an IOException.
			transformer.transform(new DOMSource(document), new StreamResult(new File(filePath)));
			logger.info("Directory entry of extension {} written to {}", extension, filePath);
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException("Unable to write " + filePath, e);
		}
	}
}
