/*
 * Wraps each web method of the school service in a Java method that packs its arguments as ordered
 * name and value pairs and sends them through SoapHelper_JSON. Reads go through read, which also
 * runs the reply through a fresh Handler so that its tables are appended to the static catalog
 * before the reply text is returned. Posts go through call and return the reply text unparsed.
 * Both read the address and namespace from the shared ConfigurationParameter instance at each
 * call, so changing those fields redirects every later call.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.content.Context;

import java.io.StringReader;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * One method per web method of the school's service. A read parses its DataSet reply into the
 * shared catalog of Handler and returns the reply's text; a post returns the reply's text. The
 * date pairs are passed as fromdate and todate in the order the caller gives them.
 */
public class CommunicationManager {
    Context m_context;
    /**
     * Holds a reference to the process-wide instance, and its fields are read anew on every call,
     * so later changes to them still take effect.
     */
    ConfigurationParameter m_config = ConfigurationParameter.getInstance();

    CommunicationManager(Context context) {
        m_context = context;
    }

    /** Sends method with the given parameter names and values, in pairs, and returns the reply. */
    private String call(String method, String... namesAndValues) {
        // Arguments alternate name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name. The linked map keeps insertion order,
        // which becomes the order of the parameter elements in the SOAP body. A repeated name
        // keeps its first position but takes its last value.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        // The SOAPAction header is the namespace followed by the method name: namespace "ns/" and
        // method "GetAllBranches" give "ns/GetAllBranches". A failed request comes back as "", so
        // a failed post returns "" to its caller.
        return new SoapHelper_JSON().getSoapRequest(m_config.m_nameSpace, method, m_config.m_webServiceUrl,
                m_config.m_nameSpace + method, params);
    }

    /** Like call, and puts the reply's tables into the catalog; an empty or broken reply throws. */
    private String read(String method, String... namesAndValues) throws Exception {
        String reply = call(method, namesAndValues);
        // A new Handler per reply matters because its startDocument marks where this reply's
        // containers begin in the static catalog, so a table named like one from an earlier reply
        // gets a new container. Nothing here removes containers, so the catalog grows with every
        // read.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(reply)), new Handler());
        return reply;
    }

    public String GetAllSchoolName() throws Exception {
        return read("GetAllSchoolName");
    }

    /**
     * Only branches need a school id; GetAllSchoolName above sends no pairs, which gives an empty
     * method element in the body.
     */
    public String GetAllBranches(String schoolid) throws Exception {
        return read("GetAllBranches", "schoolid", schoolid);
    }

    /**
     * The Java name differs from the web method it calls, GetStudentProfile, so keep the string
     * when renaming either.
     */
    public String StudentProfileInfo(String schoolid, String branchid, String yearid, String studentid) throws Exception {
        return read("GetStudentProfile", "schoolid", schoolid, "branchid", branchid, "yearid", yearid, "studentid", studentid);
    }

    public String StudentAttendanceInfo(String schoolid, String branchid, String yearid, String studentid,
                                        String fromdate, String todate) throws Exception {
        return read("GetStudentAttendance", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "studentid", studentid, "fromdate", fromdate, "todate", todate);
    }

    public String StudentDiaryInfo(String schoolid, String branchid, String yearid, String studentid,
                                   String fromdate, String todate) throws Exception {
        return read("GetStudentDiary", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "studentid", studentid, "fromdate", fromdate, "todate", todate);
    }

    public String StudentPersonalComment(String schoolid, String branchid, String yearid, String studentid,
                                         String fromdate, String todate) throws Exception {
        return read("GetStudentPersonalComments", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "studentid", studentid, "fromdate", fromdate, "todate", todate);
    }

    public String StudentEvent(String schoolid, String branchid, String yearid, String studentid,
                               String fromdate, String todate) throws Exception {
        // This calls the web method GetEvents, and the studentid is still sent.
        return read("GetEvents", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "studentid", studentid, "fromdate", fromdate, "todate", todate);
    }

    public String StudentEvaluation(String schoolid, String branchid, String yearid, String studentid) throws Exception {
        return read("GetStudentEvaluation", "schoolid", schoolid, "branchid", branchid, "yearid", yearid, "studentid", studentid);
    }

    public String StudentAlerts(String schoolid, String branchid, String yearid, String studentid,
                                String fromdate, String todate) throws Exception {
        // The web method name is singular, GetStudentAlert.
        return read("GetStudentAlert", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "studentid", studentid, "fromdate", fromdate, "todate", todate);
    }

    public String GetCommentsFromPersonalComment(String schoolid, String branchid, String yearid, String staffid,
                                                 String commentid) throws Exception {
        return read("GetCommentsFromPersonalComment", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "staffid", staffid, "commentid", commentid);
    }

    /**
     * Posts use call, not read, so the reply is returned as sent and the catalog is left
     * untouched. The comment text is XML-escaped by SoapHelper_JSON, so characters such as &
     * arrive intact.
     */
    public String PostCommentsReply(String schoolid, String branchid, String yearid, String staffid, String commentid,
                                    String studentid, String comment) {
        return call("PostCommentsReply", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "staffid", staffid, "commentid", commentid, "studentid", studentid, "comment", comment);
    }

    public String postFeedback(String parentname, String schoolid, String branchid, String yearid, String studentid,
                               String staffid, String comment) {
        return call("PostStudentFeedback", "parentname", parentname, "schoolid", schoolid, "branchid", branchid,
                "yearid", yearid, "studentid", studentid, "staffid", staffid, "comment", comment);
    }

    /**
     * Only the imageurl string is sent here, not any file bytes.
     */
    public String sendFile(String parentname, String schoolid, String branchid, String yearid, String studentid,
                           String staffid, String comment, String imageurl) {
        return call("PostFile", "parentname", parentname, "schoolid", schoolid, "branchid", branchid,
                "yearid", yearid, "studentid", studentid, "staffid", staffid, "comment", comment, "imageurl", imageurl);
    }

    public String StudentAllocatedTeacher(String schoolid, String branchid, String yearid, String studentid) throws Exception {
        return read("GetStudentAllocatedTeacher", "schoolid", schoolid, "branchid", branchid, "yearid", yearid, "studentid", studentid);
    }

    public String getAllStaffList(String schoolid, String branchid, String yearid) throws Exception {
        return read("GetAllStaffList", "schoolid", schoolid, "branchid", branchid, "yearid", yearid);
    }

    /**
     * Unlike the other reads, the parameter order here is schoolid, studentid, branchid, yearid,
     * both in the Java signature and in the request body, the same as ClearNotificationCount
     * below.
     */
    public String GetNotificationCount(String schoolid, String studentid, String branchid, String yearid) throws Exception {
        return read("GetNotificationCount", "schoolid", schoolid, "studentid", studentid, "branchid", branchid, "yearid", yearid);
    }

    public String ClearNotificationCount(String schoolid, String studentid, String branchid, String yearid, String modulename) {
        return call("ClearNotificationCount", "schoolid", schoolid, "studentid", studentid, "branchid", branchid,
                "yearid", yearid, "modulename", modulename);
    }

    public String postAbsentee(String parentname, String schoolid, String branchid, String yearid, String studentid,
                               String staffid, String comment) {
        return call("PostStudentAbsentee", "parentname", parentname, "schoolid", schoolid, "branchid", branchid,
                "yearid", yearid, "studentid", studentid, "staffid", staffid, "comment", comment);
    }

    public String StudentTimetable(String schoolid, String branchid, String yearid, String studentid) throws Exception {
        return read("GetStudentTimetable", "schoolid", schoolid, "branchid", branchid, "yearid", yearid, "studentid", studentid);
    }

    public String GetGallaryCategory(String schoolid, String branchid, String yearid) throws Exception {
        return read("GetGallaryCategory", "schoolid", schoolid, "branchid", branchid, "yearid", yearid);
    }

    public String GetAlbumByCategoryID(String schoolid, String branchid, String yearid, String gallerycatid) throws Exception {
        // The Java parameter gallerycatid travels under the name albumCategoryId, which is the
        // name the service receives.
        return read("GetAlbumByCategoryID", "schoolid", schoolid, "branchid", branchid, "yearid", yearid,
                "albumCategoryId", gallerycatid);
    }

    public String GetAlbumPhotos(String schoolid, String branchid, String yearid, String albumid) throws Exception {
        return read("GetAlbumPhotos", "schoolid", schoolid, "branchid", branchid, "yearid", yearid, "albumid", albumid);
    }

    /**
     * This read identifies photos by studentclassid and studentid and sends no branch or year.
     */
    public String GetAlbumPhotosByID(String schoolid, String studentclassid, String studentid) throws Exception {
        return read("GetAlbumPhotosByID", "schoolid", schoolid, "studentclassid", studentclassid, "studentid", studentid);
    }

    public String StudentMealCalender(String schoolid, String branchid, String yearid, String studentid) throws Exception {
        return read("GetStudentMealCalender", "schoolid", schoolid, "branchid", branchid, "yearid", yearid, "studentid", studentid);
    }

    public String getAdminStaffList(String schoolid, String branchid, String yearid) throws Exception {
        return read("GetAdminStaffList", "schoolid", schoolid, "branchid", branchid, "yearid", yearid);
    }
}
