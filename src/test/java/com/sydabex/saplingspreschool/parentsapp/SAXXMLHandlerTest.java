/*
 * Feeds a hand-written DataSet through the JDK SAX parser into SAXXMLHandler and checks the
 * GalleryInfo list it builds.
 */
package com.sydabex.saplingspreschool.parentsapp;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class SAXXMLHandlerTest {

    @Test
    public void tableRowsBecomeGalleriesWhateverTheTagCase() throws Exception {
        // The second row uses upper-case tags. unlisted is a column with no matching field, and
        // the expected values show the rest of the row is still read.
        String xml = "<NewDataSet>"
                + "<Table><albumid>1</albumid><title>Sports day</title><albumCategoryId>7</albumCategoryId>"
                + "<imagename1>http://webservice.example/photos/p1.jpg</imagename1><albumcategory>Events</albumcategory>"
                + "<ondate1>2026-11-05</ondate1><Albumlikecount>4</Albumlikecount><unlisted>x</unlisted></Table>"
                + "<TABLE><ALBUMID>2</ALBUMID><Title>Tom &amp; Jerry day</Title></TABLE>"
                + "</NewDataSet>";
        SAXXMLHandler handler = new SAXXMLHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);

        ArrayList<GalleryInfo> galleries = handler.getGalleries();
        assertEquals(2, galleries.size());
        GalleryInfo first = galleries.get(0);
        // Joining the seven fields compares them in one assertion and shows all of them on
        // failure.
        assertEquals("1|Sports day|7|http://webservice.example/photos/p1.jpg|Events|2026-11-05|4",
                first.albumId + "|" + first.albumName + "|" + first.categoryId + "|" + first.albumURL + "|"
                        + first.categoryName + "|" + first.dateAdded + "|" + first.likeCount);
        assertEquals("2", galleries.get(1).albumId);
        // A SAX parser may deliver the text around &amp; in more than one characters call, so this
        // checks that the pieces are joined and the entity decoded.
        assertEquals("Tom & Jerry day", galleries.get(1).albumName);
    }
}
