/* Stand-in for the team process model class AbstractModel: parses process XML into AbstractElements and writes DOM documents. */
package com.ibm.team.process.internal.common.model;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an AbstractElement tree from an XML string with a SAX parser, using a BuildContext stack
 * to track the open element. Only non-blank text inside ProcessConfigurationElements is kept, and
 * a parse failure is returned rather than thrown. serializeDocument writes a DOM document as
 * indented UTF-8.
 */
public abstract class AbstractModel {
	private AbstractElement root;

	/** The element made for name under parent (parent null for the document element). */
	protected abstract AbstractElement createElement(AbstractElement parent, String name, Attributes attributes);

	/** Parses the XML; a parse failure is returned, not thrown. */
	public Exception initialize(String xml) {
		try {
			final BuildContext context = new BuildContext(null);
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					AbstractElement parent = root == null ? null : context.getCurrentModelElement();
					AbstractElement element = createElement(parent, qName, attributes);
					if (parent == null)
						root = element;
					else
						parent.addChildElement(element);
					context.pushCurrentModelElement(element);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					context.popCurrentModelElement();
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					AbstractElement current = context.getCurrentModelElement();
					String text = new String(ch, start, length);
					if (current instanceof com.ibm.team.process.internal.common.model.settings.ProcessConfigurationElement && text.trim().length() > 0)
						current.appendCharacterData(text);
				}
			});
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public AbstractElement getRootElement() {
		return root;
	}

	protected ModelGenerator createModelGenerator() {
		return new ModelGenerator();
	}

	public static String serializeDocument(Document document) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
