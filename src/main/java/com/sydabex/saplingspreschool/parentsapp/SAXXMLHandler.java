/*
 * Builds a list of GalleryInfo records during a SAX parse. Each "Table" element starts a new
 * record, which is added to the list when it closes. Text of the known child tags, matched
 * ignoring case, is copied into the current record as each tag closes, and other tags are ignored.
 * Read the records in document order through getGalleries after parsing ends.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandler  extends DefaultHandler {
    private ArrayList<GalleryInfo> galleries;
 
    /**
     * Text gathered since the most recent opening tag; startElement clears it.
     */
    private String tempVal;
 
    /**
     * Record for the Table element now open; child values are written into it.
     */
    private GalleryInfo tempGallery;
 
    public SAXXMLHandler() {
        galleries = new ArrayList<GalleryInfo>();
    }
 
    public ArrayList<GalleryInfo> getGalleries() {
        return galleries;
    }
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        // reset
        tempVal = "";
        if(qName.equalsIgnoreCase("Table")) {
            Log.e("got tag",qName);
        	tempGallery = new GalleryInfo();
        }
    }
     
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // text of one element may arrive in several chunks
        tempVal = tempVal + new String(ch, start, length);
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
         
        // A closing Table adds the record even if some of its setters were never called.
        if(qName.equalsIgnoreCase("Table")) {
            // add it to the list
            galleries.add(tempGallery);
             
        } else if (qName.equalsIgnoreCase("albumid")) {
            tempGallery.setAlbumId(tempVal);
        } else if (qName.equalsIgnoreCase("title")) {
            tempGallery.setAlbumName(tempVal);
        } else if (qName.equalsIgnoreCase("albumCategoryId")) {
            tempGallery.setCategoryId(tempVal);
        } else if (qName.equalsIgnoreCase("imagename1")) {
            tempGallery.setAlbumURL(tempVal);
        } else if (qName.equalsIgnoreCase("albumcategory")) {
            tempGallery.setCategoryName(tempVal);
        } else if (qName.equalsIgnoreCase("ondate1")) {
            tempGallery.setDateAdded(tempVal);
        } else if (qName.equalsIgnoreCase("Albumlikecount")) {
            tempGallery.setLikeCount(tempVal);
        }
    }
}
