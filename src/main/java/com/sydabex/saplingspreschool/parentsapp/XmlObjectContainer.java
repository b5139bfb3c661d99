/*
 * Handler fills these, and DatabaseManager.updateDatabase inserts each map as one row; both fields
 * are public and mutable.
 */
package com.sydabex.saplingspreschool.parentsapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The rows of one table of a DataSet reply: m_xmlElement is the table's name, and each row maps
 * its column names to their values in the order they came.
 */
public class XmlObjectContainer {
    public String m_xmlElement;
    public ArrayList<LinkedHashMap<String, String>> ObjectsArray = new ArrayList<LinkedHashMap<String, String>>();
}
