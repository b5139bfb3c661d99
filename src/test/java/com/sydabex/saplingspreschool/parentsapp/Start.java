/*
 * Runnable checks with no assertions: each test prints to standard output what the app produced,
 * against a web service server that the @Before and @After methods start and stop around it.
 * questionScreen reads its login values and extras from system properties, falling back to the
 * values QuestionActivityTest uses, and prints each view of the question screen by kind.
 * synchronizer calls DataSynchronizer's fetch methods, then dumps two of its database tables and
 * the photo files in target/staff-photos. waitUntil is shared with QuestionActivityTest.
 */
package com.sydabex.saplingspreschool.parentsapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webservice.SchoolWebService;

/**
 * The app's start under Robolectric, its host here (see README). questionScreen does what the
 * screen that opens the question screen does: it stores the login's SchoolId, StudentId and YearId,
 * opens Prepreparatory_Question_Activity with the extras given as -D properties, and prints what
 * the screen shows. synchronizer is the README's DataSynchronizer example. Both run against the
 * web service stand-in of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Before
    public void startWebService() throws Exception {
        SchoolWebService.start();
    }

    @After
    public void stopWebService() {
        SchoolWebService.stop();
    }

    @Test
    public void questionScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each -D property has a default, so the test runs without any.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("SchoolId", System.getProperty("schoolId", "1"))
                .putString("StudentId", System.getProperty("studentId", "11"))
                .putString("YearId", System.getProperty("yearId", "2026")).commit();
        Intent intent = new Intent(app, Prepreparatory_Question_Activity.class)
                .putExtra("via", System.getProperty("via", "Class Test"));
        // Only the exact value Practice Test gets the practice extras; any other via is sent with
        // the class-test extras.
        if (intent.getStringExtra("via").equals("Practice Test")) {
            intent.putExtra("subjectId", System.getProperty("subjectId", "1"))
                    .putExtra("complexityId", System.getProperty("complexityId", "1"))
                    .putExtra("questionTypeId", System.getProperty("questionTypeId", "1"))
                    .putExtra("questionCount", System.getProperty("questionCount", "2"));
        } else {
            intent.putExtra("examname", System.getProperty("examname", "Colours and shapes"))
                    .putExtra("examid", System.getProperty("examid", "1"));
        }

        ActivityController<Prepreparatory_Question_Activity> controller =
                Robolectric.buildActivity(Prepreparatory_Question_Activity.class, intent).setup();
        final Prepreparatory_Question_Activity screen = controller.get();
        // For a class test the timer text must also be filled, so the printed timer is not blank.
        // A practice test hides the timer, so GONE ends the wait.
        waitUntil(() -> ShadowToast.getLatestToast() != null || (screen.linearLayout.getChildCount() > 0
                && (screen.tv_timer.getVisibility() == View.GONE || screen.tv_timer.getText().length() > 0)));

        System.out.println("header: " + screen.tv_header.getText());
        System.out.println("timer:  " + (screen.tv_timer.getVisibility() == View.GONE ? "(none)" : screen.tv_timer.getText()));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast:  " + ShadowToast.getTextOfLatestToast());
        }
        // Children are printed by kind: RadioGroup options as ( ) lines, the EditText with its
        // current text, and anything else as a TextView, which throws ClassCastException if it is
        // none of these.
        for (int i = 0; i < screen.linearLayout.getChildCount(); i++) {
            View view = screen.linearLayout.getChildAt(i);
            if (view instanceof RadioGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    System.out.println("  ( ) " + ((TextView) ((ViewGroup) view).getChildAt(j)).getText());
                }
            } else if (view instanceof EditText) {
                System.out.println("  [text field: " + ((EditText) view).getText() + "]");
            } else {
                System.out.println(((TextView) view).getText());
            }
        }
        System.out.println("questions loaded: " + screen.arr_pojo_QuestionLists.size());
        controller.destroy();
    }

    @Test
    public void synchronizer() {
        DataSynchronizer synchronizer = new DataSynchronizer(RuntimeEnvironment.getApplication());
        // These calls fetch through the server. The loop below only shows what SchoolListTable and
        // SchoolBranches hold afterwards.
        synchronizer.DS_GetAllSchoolName();
        synchronizer.DS_GetAllBranches("1");
        synchronizer.DS_getAllStaffList("1", "1", "2026");
        synchronizer.DS_getAdminStaffList("1", "1", "2026");
        File photos = new File("target/staff-photos");
        synchronizer.loadImageOfStudent("Staff", photos.getAbsolutePath());

        for (String table : new String[]{"SchoolListTable", "SchoolBranches"}) {
            System.out.println(table + ":");
            // The database is opened and closed around each table's query, and the cursor is
            // closed before the database.
            synchronizer.m_dbMgr.openWritableDataBase();
            Cursor cursor = synchronizer.m_dbMgr.getData("SELECT * FROM " + table);
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder(" ");
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each row prints as name=value pairs. getString gives null for a NULL column,
                    // which appends as "null".
                    row.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                System.out.println(row);
            }
            cursor.close();
            synchronizer.m_dbMgr.close();
        }
        System.out.println("staff photos in " + photos + ":");
        // listFiles returns null if the folder was never created, so this loop relies on
        // loadImageOfStudent having made it.
        for (File photo : photos.listFiles()) {
            System.out.println("  " + photo.getName() + " (" + photo.length() + " bytes)");
        }
    }

    /** Runs the main looper until done holds, as the app's AsyncTasks and timer post to it. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, so it returns after ten seconds or more
        // even if done never holds, without failing. The sleep lets other threads, such as the
        // server's, make progress between idles.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
