/*
 * Owns the app's SQLite file: it creates every table from TABLES on first open, appends parsed
 * reply rows to a table, empties a table and runs raw queries. One instance per application
 * context is kept in a static field. Queries go through m_database, so openWritableDataBase must
 * run before getData.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's SQLite database: one table per synchronized web method, its columns named as the web
 * service names them.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Each entry is appended to "CREATE TABLE ", so it is a table name with a column list and no
     * types or keys. SQLite then stores values as given, and repeated inserts of the same row add
     * copies.
     */
    private static final String[] TABLES = {
            "SchoolListTable (schoolid, schoolname)",
            "SchoolBranches (schoolid, branchid, branchname)",
            "StudentInformation (schoolid, branchid, yearid, studentid, studentname, classname, studentclassid, parentname, photoname)",
            "CommentsFromPersonalCommentTable (schoolid, branchid, yearid, staffid, commentid, studentid, comment)",
            "StudentAttendance (schoolid, branchid, studentid, date, status)",
            "StudentPersonalComments (schoolid, branchid, studentid, staffid, commentid, date, comment)",
            "NewsAndEvent (schoolid, branchid, eventid, date, title)",
            "AlertList (schoolid, branchid, studentid, alertid, date, message)",
            "StudentAllocatedTeacher (schoolid, branchid, studentid, staffid, staffname, subject)",
            "AllStaffList (schoolid, branchid, staffid, staffname, designation, photoname)",
            "AdminStaffList (schoolid, branchid, staffid, staffname, designation, photoname)",
            "NotificationCount (schoolid, studentid, modulename, count)",
            "TimeTable (schoolid, branchid, day, period, subject)",
            "GalleryCategory (schoolid, branchid, gallerycatid, categoryname)",
            "AlbumCategory (schoolid, branchid, albumid, title, albumCategoryId, imagename1, albumcategory, ondate1, Albumlikecount)",
            "PhotosList (schoolid, branchid, albumid, studentclassid, studentid, photoid, title, PhotoUrl)",
            "MealCalender (schoolid, branchid, date, meal)"};

    private static DatabaseManager s_instance;

    private final Context m_context;
    SQLiteDatabase m_database;

    private DatabaseManager(Context context) {
        // onCreate runs only when the file has no schema yet, so a new entry in TABLES does not
        // reach a device whose database file already exists.
        super(context, "ParentsApp.db", null, 1);
        m_context = context;
    }

    /** One manager per application; a new application (as each Robolectric test has) gets its own. */
    public static synchronized DatabaseManager getInstance(Context context) {
        // Comparing application contexts means that any Activity or Service context of the same
        // app gets the same instance.
        if (s_instance == null || s_instance.m_context != context.getApplicationContext()) {
            s_instance = new DatabaseManager(context.getApplicationContext());
        }
        return s_instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates the tables on first use. */
    public void initializeDatabase() {
        getWritableDatabase();
    }

    public void openWritableDataBase() {
        // The database is kept in m_database for getData; without this call getData has no
        // database to query.
        m_database = getWritableDatabase();
    }

    public Cursor getData(String query) {
        return m_database.rawQuery(query, null);
    }

    public void deleteDataFromTable(String tableName) {
        // A null where clause deletes every row, and the table itself stays.
        getWritableDatabase().delete(tableName, null, null);
    }

    /** Adds each row of container to tableName, a column per entry. */
    public void updateDatabase(String tableName, XmlObjectContainer container) {
        SQLiteDatabase db = getWritableDatabase();
        // Each map's keys become column names, so they must match the table's columns. Android's
        // insert logs the error and returns -1 rather than throwing when a key is unknown, so such
        // a row is skipped while the others still go in.
        for (LinkedHashMap<String, String> row : container.ObjectsArray) {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> column : row.entrySet()) {
                values.put(column.getKey(), column.getValue());
            }
            db.insert(tableName, null, values);
        }
    }
}
