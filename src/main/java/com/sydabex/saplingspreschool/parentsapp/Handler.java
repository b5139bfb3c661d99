/*
 * A SAX handler that tracks element depth: depth 2 elements are rows named after their table, and
 * depth 3 elements are columns. Each finished row is added to the container for its table name
 * within the current reply.
 */
package com.sydabex.saplingspreschool.parentsapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns a DataSet reply (<NewDataSet><Table><column>value</column>...</Table>...</NewDataSet>)
 * into one XmlObjectContainer per table name. The catalog is shared by every Handler, so what
 * CommunicationManager parses is what DataSynchronizer reads.
 */
public class Handler extends DefaultHandler {
    static ArrayList<XmlObjectContainer> m_objectCatalog = new ArrayList<XmlObjectContainer>();

    /**
     * m_depth is 1 inside the root, 2 inside a row and 3 inside a column; m_firstOfReply is the
     * catalog size seen at startDocument.
     */
    private int m_depth, m_firstOfReply;
    private LinkedHashMap<String, String> m_row;
    private final StringBuilder m_text = new StringBuilder();

    public int getObjectCatalogSize() {
        return m_objectCatalog.size();
    }

    public XmlObjectContainer getObjectFromCatalogAtGivenIndex(int index) {
        return m_objectCatalog.get(index);
    }

    @Override
    public void startDocument() {
        m_depth = 0;
        m_firstOfReply = m_objectCatalog.size();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        m_depth++;
        // The buffer is cleared at every start tag so that a column's text holds only its own
        // characters, which the parser may deliver over several characters calls.
        m_text.setLength(0);
        if (m_depth == 2) {
            m_row = new LinkedHashMap<String, String>();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        m_text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (m_depth == 3) {
            m_row.put(qName, m_text.toString());
        } else if (m_depth == 2) {
            // Suppose two Table rows arrive in a reply whose startDocument saw a catalog of size
            // 2: the first row creates container 2, and the second finds it by scanning from index
            // 2.
            containerOfThisReply(qName).ObjectsArray.add(m_row);
        }
        m_depth--;
    }

    // Rows of one table in one reply go into one container; an earlier reply's containers stay apart.
    private XmlObjectContainer containerOfThisReply(String tableName) {
        for (int i = m_firstOfReply; i < m_objectCatalog.size(); i++) {
            if (m_objectCatalog.get(i).m_xmlElement.equals(tableName)) {
                return m_objectCatalog.get(i);
            }
        }
        XmlObjectContainer container = new XmlObjectContainer();
        container.m_xmlElement = tableName;
        m_objectCatalog.add(container);
        return container;
    }
}
