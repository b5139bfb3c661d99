/*
 * Robolectric tests of DataSynchronizer against the local SchoolWebService, which is started
 * before each test and stopped after it. Each test calls the synchronizer's sync methods and then
 * reads the stored rows back through the column helper, the returned containers or the service's
 * recorded posts. Some tests also check the downloaded photo files in a temporary folder.
 */
package com.sydabex.saplingspreschool.parentsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.SchoolWebService;

@RunWith(RobolectricTestRunner.class)
public class DataSynchronizerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DataSynchronizer synchronizer;

    @Before
    public void build() throws Exception {
        SchoolWebService.start();
        // The synchronizer is built after the service starts and takes the test's application,
        // whose database starts empty.
        synchronizer = new DataSynchronizer(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        SchoolWebService.stop();
    }

    /** The column's values of the table's rows, in order. */
    private ArrayList<String> column(String table, String column) {
        ArrayList<String> values = new ArrayList<String>();
        // Opens m_database for getData and closes the helper afterwards, so every call reopens the
        // database and sees rows written by earlier syncs; values come back as strings in
        // insertion order.
        synchronizer.m_dbMgr.openWritableDataBase();
        Cursor cursor = synchronizer.m_dbMgr.getData("SELECT " + column + " FROM " + table);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        synchronizer.m_dbMgr.close();
        return values;
    }

    @Test
    public void schoolListIsStoredAndEmptiesTheOtherTablesItRewrites() throws Exception {
        // Branches are stored first so that the test can show syncing school names empties
        // SchoolBranches, from 2 rows before to 0 after.
        synchronizer.DS_GetAllBranches("1");
        assertEquals(2, column("SchoolBranches", "branchid").size());

        String reply = synchronizer.DS_GetAllSchoolName();

        assertTrue(reply, reply.contains("<schoolname>Sunrise Preschool</schoolname>"));
        assertEquals("[Sunrise Preschool]", column("SchoolListTable", "schoolname").toString());
        assertEquals(0, column("SchoolBranches", "branchid").size());

        // With the service stopped, the sync returns "" instead of throwing.
        SchoolWebService.stop();
        assertEquals("", synchronizer.DS_GetAllSchoolName());
    }

    @Test
    public void tableSyncsStoreTheirRows() throws Exception {
        synchronizer.DS_GetAllBranches("1");
        // The attendance dates go in later-first and are passed unchanged, and the test still
        // expects two stored rows in ascending order.
        synchronizer.DS_GetStudentAttendance("1", "1", "2026", "11", "2026-12-15", "2026-12-01");
        synchronizer.DS_GetStudentPersonalComments("1", "1", "2026", "11", "2026-12-31", "2026-11-01");
        synchronizer.DS_GetEvents("1", "1", "2026", "11", "2026-12-31", "2026-12-01");
        synchronizer.DS_GetStudentAlert("1", "1", "2026", "11", "2026-12-31", "2026-12-01");
        synchronizer.DS_getStudentAllocatedTeacher("1", "1", "2026", "11");
        synchronizer.DS_getAllStaffList("1", "1", "2026");
        synchronizer.DS_getAdminStaffList("1", "1", "2026");
        synchronizer.DS_GetNotificationCount("1", "11", "1", "2026");
        synchronizer.DS_GetStudentTimetable("1", "1", "2026", "11");
        synchronizer.DS_GetGallaryCategory("1", "1", "2026");
        synchronizer.DS_GetAlbumByCategoryID("1", "1", "2026", "1");
        synchronizer.DS_GetStudentMealCalender("1", "1", "2026", "11");
        String comments = synchronizer.DS_CommentsFromPersonalComment("1", "1", "2026", "21", "1");

        assertEquals("[North Campus, South Campus]", column("SchoolBranches", "branchname").toString());
        assertEquals("[2026-12-01, 2026-12-10]", column("StudentAttendance", "date").toString());
        assertEquals("[Anna shared her toys today]", column("StudentPersonalComments", "comment").toString());
        assertEquals("[Winter concert]", column("NewsAndEvent", "title").toString());
        assertEquals("[School closed on Friday]", column("AlertList", "message").toString());
        assertEquals("[Clara Hill]", column("StudentAllocatedTeacher", "staffname").toString());
        // AllStaffList keeps both staff rows in reply order, while the admin list holds one.
        assertEquals("[21, 22]", column("AllStaffList", "staffid").toString());
        assertEquals("[Mary Stone]", column("AdminStaffList", "staffname").toString());
        // Counts follow the order of the rows in the reply; postsReachTheWebService checks that
        // clearing one module sets the first of them to 0.
        assertEquals("[2, 1]", column("NotificationCount", "count").toString());
        assertEquals("[Circle time, Painting]", column("TimeTable", "subject").toString());
        assertEquals("[Events]", column("GalleryCategory", "categoryname").toString());
        assertEquals("[Sports day]", column("AlbumCategory", "title").toString());
        assertEquals("[Vegetable soup, Pasta]", column("MealCalender", "meal").toString());
        assertEquals("[Glad to hear it]", column("CommentsFromPersonalCommentTable", "comment").toString());
        assertTrue(comments, comments.contains("Glad to hear it"));

        // PhotosList is checked last because each photo sync replaces its rows: after the by-id
        // sync, only 103 remains of 101 and 102.
        synchronizer.DS_GetAlbumPhotos("1", "1", "2026", "1");
        assertEquals("[101, 102]", column("PhotosList", "photoid").toString());
        synchronizer.DS_GetAlbumPhotosByID("1", "5", "11");
        assertEquals("[103]", column("PhotosList", "photoid").toString());
    }

    @Test
    public void profileDiaryAndEvaluationComeBackAsContainers() {
        // These three syncs return their parsed container, and the final assert shows that they
        // leave the shared Handler catalog empty.
        XmlObjectContainer profile = synchronizer.DS_GetStudentProfile("1", "1", "2026", "11");
        XmlObjectContainer diary = synchronizer.DS_GetStudentDiary("1", "1", "2026", "11", "2026-12-31", "2026-12-01");
        XmlObjectContainer evaluation = synchronizer.DS_GetStudentEvaluation("1", "1", "2026", "11");

        assertEquals("StudentInformation", profile.m_xmlElement);
        assertEquals(1, profile.ObjectsArray.size());
        assertEquals("Anna Brook", profile.ObjectsArray.get(0).get("studentname"));
        assertEquals(1, diary.ObjectsArray.size());
        // The diary row is keyed by its column name, diary, exactly as the reply names it.
        assertEquals("Bring crayons on Monday", diary.ObjectsArray.get(0).get("diary"));
        assertEquals(2, evaluation.ObjectsArray.size());
        assertEquals(0, synchronizer.m_dataHandler.getObjectCatalogSize());
    }

    @Test
    public void postsReachTheWebService() throws Exception {
        // The & in the comment survives the round trip, and the posted reply is appended after the
        // existing comment when the comments are synced again.
        assertEquals("Reply posted", synchronizer.DS_PostCommentReplay("1", "1", "2026", "21", "1", "11", "Thank you & see you"));
        synchronizer.DS_CommentsFromPersonalComment("1", "1", "2026", "21", "1");
        assertEquals("[Glad to hear it, Thank you & see you]", column("CommentsFromPersonalCommentTable", "comment").toString());

        synchronizer.DS_postStudentFeedback("Lisa Brook", "1", "1", "2026", "11", "21", "Lovely week");
        // rows reads what the service recorded for each kind of post, so these assertions check
        // the request parameters, not just the reply.
        assertEquals("Lovely week", SchoolWebService.rows("PostedFeedback").getJSONObject(0).getString("comment"));
        assertEquals("File received", synchronizer.DS_postFile("Lisa Brook", "1", "1", "2026", "11", "21", "Drawing", "drawing.jpg"));
        assertEquals("drawing.jpg", SchoolWebService.rows("PostedFiles").getJSONObject(0).getString("imageurl"));
        assertEquals("Absence noted", synchronizer.DS_postStudentAbsentee("Lisa Brook", "1", "1", "2026", "11", "21", "Sick today"));
        assertEquals("Sick today", SchoolWebService.rows("PostedAbsentee").getJSONObject(0).getString("comment"));

        // Clearing the Diary module and then re-syncing turns the counts [2, 1] seen in
        // tableSyncsStoreTheirRows into [0, 1].
        synchronizer.DS_ClearNotificationCount("1", "11", "1", "2026", "Diary");
        synchronizer.DS_GetNotificationCount("1", "11", "1", "2026");
        assertEquals("[0, 1]", column("NotificationCount", "count").toString());
    }

    @Test
    public void staffUrlComesFromStaffThenAdminStaff() {
        synchronizer.DS_getAllStaffList("1", "1", "2026");
        synchronizer.DS_getAdminStaffList("1", "1", "2026");

        // Staff id 21 is found in AllStaffList and 31 only in AdminStaffList; an id in neither,
        // such as 99, yields an empty string.
        assertEquals("http://webservice.example/photos/staff.jpg", synchronizer.GetStaffURL("21"));
        assertEquals("http://webservice.example/photos/admin.jpg", synchronizer.GetStaffURL("31"));
        assertEquals("", synchronizer.GetStaffURL("99"));
    }

    @Test
    public void staffAlbumAndStudentPhotosAreDownloadedAndCached() throws Exception {
        String path = new File(folder.getRoot(), "photos").getPath();
        synchronizer.DS_getAllStaffList("1", "1", "2026");
        synchronizer.DS_getAdminStaffList("1", "1", "2026");
        // The Staff and Album keys download the stored staff and album photos into path, each
        // named after its id plus .jpg, as the final file list shows; the returned value only has
        // to be non-null here.
        assertNotNull(synchronizer.loadImageOfStudent("Staff", path));
        synchronizer.DS_GetAlbumPhotos("1", "1", "2026", "1");
        assertNotNull(synchronizer.loadImageOfStudent("Album", path));
        // The profile is stored by hand so that StudentInformation holds student 11's row before
        // that student's photo is requested.
        synchronizer.m_dbMgr.updateDatabase("StudentInformation", synchronizer.DS_GetStudentProfile("1", "1", "2026", "11"));
        SchoolWebService.stop();                            // a failed download leaves no file
        assertNull(synchronizer.loadImageOfStudent("11", path));
        SchoolWebService.start();
        // Once the service is back, the same call downloads the photo and returns path/11.jpg.
        assertEquals(path + "/11.jpg", synchronizer.loadImageOfStudent("11", path).toString());

        String[] files = new File(path).list();
        java.util.Arrays.sort(files);
        assertArrayEquals(new String[]{"101.jpg", "102.jpg", "11.jpg", "21.jpg", "31.jpg"}, files);
        // The downloaded bytes must equal the files under stubs/photos, so album photo 102 must
        // match p2.jpg.
        assertArrayEquals(Files.readAllBytes(new File("stubs/photos/p2.jpg").toPath()),
                Files.readAllBytes(new File(path, "102.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/photos/student.jpg").toPath()),
                Files.readAllBytes(new File(path, "11.jpg").toPath()));
        // DownloadPhotoFromId returns the cached file for 21; staff 22 is listed in AllStaffList
        // but has no file in the folder, so it gets null.
        assertEquals(path + "/21.jpg", synchronizer.DownloadPhotoFromId("21", path).toString());
        assertNull(synchronizer.DownloadPhotoFromId("22", path));
    }

    @Test
    public void albumPhotosCarryAddressAndLikeFlagThatUpdateLikeChanges() {
        synchronizer.DS_GetAlbumPhotos("1", "1", "2026", "1");
        // The second argument is the photo address and the like flag joined by a comma, so 102
        // gets true and 101 gets false.
        synchronizer.updateLike("102", "http://webservice.example/photos/p2.jpg,true");
        synchronizer.updateLike("101", "http://webservice.example/photos/p1.jpg,false");

        // GetAlbumPhotos builds one PhotoInfo per PhotosList row in row order, with the title in
        // tile, the address in PhotoUrl and the flag from updateLike in isLiked.
        ArrayList<PhotoInfo> photos = synchronizer.GetAlbumPhotos();
        assertEquals(2, photos.size());
        assertEquals("101 Race http://webservice.example/photos/p1.jpg false",
                photos.get(0).photoID + " " + photos.get(0).tile + " " + photos.get(0).PhotoUrl + " " + photos.get(0).isLiked);
        assertEquals("102 Medals http://webservice.example/photos/p2.jpg true",
                photos.get(1).photoID + " " + photos.get(1).tile + " " + photos.get(1).PhotoUrl + " " + photos.get(1).isLiked);
    }
}
