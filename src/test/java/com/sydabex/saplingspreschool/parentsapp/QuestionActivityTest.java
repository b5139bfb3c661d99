/*
 * Drives Prepreparatory_Question_Activity under Robolectric against the SchoolWebService HTTP
 * server and checks what the screen shows and what it hands to Prepreparatory_Exam_Result. Before
 * each test, logIn restarts the server with fresh data and stores the login preferences. Each test
 * then opens the screen through open, which builds the activity and pumps the main looper until
 * questions or a toast appear. Tests answer by clicking the RadioGroup or typing into the EditText
 * that sits second in linearLayout, then read the extras of the next started activity. close
 * relies on open having stored the controller.
 */
package com.sydabex.saplingspreschool.parentsapp;

import static com.sydabex.saplingspreschool.parentsapp.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.SchoolWebService;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * The Robolectric application; it builds the intents and holds the shared preferences, named
     * after the package, that logIn fills.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<Prepreparatory_Question_Activity> controller;

    @Before
    public void logIn() throws Exception {
        SchoolWebService.start();
        // commit, unlike apply, writes the values synchronously, so they are in place before any
        // test builds the activity.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("SchoolId", "1").putString("StudentId", "11").putString("YearId", "2026").commit();
    }

    @After
    public void close() {
        // controller is only set by open, so a test that fails before opening also makes this line
        // throw a NullPointerException.
        controller.destroy();
        SchoolWebService.stop();
    }

    private Prepreparatory_Question_Activity open(Intent intent) throws InterruptedException {
        // setup runs the activity through create, start, resume and visible, so loading has begun
        // before the wait.
        controller = Robolectric.buildActivity(Prepreparatory_Question_Activity.class, intent).setup();
        final Prepreparatory_Question_Activity screen = controller.get();
        // Loading finishes on the main looper, so the wait pumps it until a toast appears (as for
        // an exam with no questions) or the first question's views appear. waitUntil gives up
        // without failing, which leaves it to the assertions to fail.
        waitUntil(() -> ShadowToast.getLatestToast() != null || screen.linearLayout.getChildCount() > 0);
        return screen;
    }

    private Prepreparatory_Question_Activity openClassTest(String examId) throws InterruptedException {
        // examId selects the exam in the server's data: "1" has the four questions the tests step
        // through and "99" has none.
        return open(new Intent(app, Prepreparatory_Question_Activity.class)
                .putExtra("via", "Class Test").putExtra("examname", "Colours and shapes").putExtra("examid", examId));
    }

    private static RadioGroup choices(Prepreparatory_Question_Activity screen) {
        // Child 0 is the question text and child 1 the answer view; the cast throws
        // ClassCastException when the current question takes typed text.
        return (RadioGroup) screen.linearLayout.getChildAt(1);
    }

    private static EditText textField(Prepreparatory_Question_Activity screen) {
        return (EditText) screen.linearLayout.getChildAt(1);
    }

    @Test
    public void classTestShowsFirstQuestionWithChoicesAndRunningTimer() throws Exception {
        final Prepreparatory_Question_Activity screen = openClassTest("1");
        // The timer text may still be empty when open returns, because open's wait ends as soon as
        // the question views exist.
        waitUntil(() -> screen.tv_timer.getText().length() > 0);

        assertEquals("Colours and shapes", screen.tv_header.getText().toString());
        assertEquals("Q.1 What colour is the sky on a sunny day?", ((TextView) screen.linearLayout.getChildAt(0)).getText().toString());
        assertEquals(3, choices(screen).getChildCount());
        assertEquals("Green", ((RadioButton) choices(screen).getChildAt(1)).getText().toString());
        // The prefix accepts 00:09:50 to 00:09:59, leaving room for seconds spent loading; the
        // message argument prints the actual text on failure.
        assertTrue(screen.tv_timer.getText().toString(), screen.tv_timer.getText().toString().startsWith("00:09:5"));
        assertEquals(View.INVISIBLE, screen.btnPrev.getVisibility());
    }

    @Test
    public void practiceTestShowsHeaderNoTimerAndAtMostCountQuestions() throws Exception {
        Prepreparatory_Question_Activity screen = open(new Intent(app, Prepreparatory_Question_Activity.class)
                .putExtra("via", "Practice Test").putExtra("subjectId", "1").putExtra("complexityId", "1")
                .putExtra("questionTypeId", "1").putExtra("questionCount", "2"));

        assertEquals(app.getString(R.string.str_header), screen.tv_header.getText().toString());
        assertEquals(View.GONE, screen.tv_timer.getVisibility());
        assertEquals(2, screen.arr_pojo_QuestionLists.size());
        assertEquals("Q.1 Which animal says moo?", ((TextView) screen.linearLayout.getChildAt(0)).getText().toString());
        screen.btnNext.performClick();
        // On the last question Next is hidden, as Prev is on the first.
        assertEquals(View.INVISIBLE, screen.btnNext.getVisibility());
        assertEquals(2, choices(screen).getChildCount());   // "Fish" and "Bird, like a robin"
        choices(screen).getChildAt(1).performClick();
        screen.btnSubmit.performClick();
        Intent result = shadowOf(screen).getNextStartedActivity();
        // With no timer, the time-left extra is empty rather than a clock value. One answer is
        // counted correct even though question 1 was left unanswered.
        assertEquals("", result.getStringExtra("timeleft"));
        assertEquals("1", result.getStringExtra("correct"));
    }

    @Test
    public void examWithoutQuestionsSaysNoRecordsFound() throws Exception {
        Prepreparatory_Question_Activity screen = openClassTest("99");

        assertEquals("No records found", ShadowToast.getTextOfLatestToast());
        // An exam without questions adds no views, only the toast.
        assertEquals(0, screen.linearLayout.getChildCount());
    }

    @Test
    public void answersAreKeptAcrossPrevAndNext() throws Exception {
        Prepreparatory_Question_Activity screen = openClassTest("1");
        // Answers question 1 by choice and question 2 by typing, then moves to question 3 and back
        // twice. Child 1 changes between RadioGroup and EditText as questions change, so the views
        // are rebuilt and the checks prove the answers were stored and restored.
        choices(screen).getChildAt(0).performClick();
        screen.btnNext.performClick();
        textField(screen).requestFocus();
        textField(screen).setText("3");
        screen.btnNext.performClick();
        screen.btnPrev.performClick();

        assertEquals("3", textField(screen).getText().toString());
        screen.btnPrev.performClick();
        assertTrue(((RadioButton) choices(screen).getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, screen.btnNext.getVisibility());
    }

    @Test
    public void submitScoresAnswersAndResultScreenShowsThem() throws Exception {
        Prepreparatory_Question_Activity screen = openClassTest("1");
        choices(screen).getChildAt(0).performClick();       // Blue: correct
        screen.btnNext.performClick();
        textField(screen).requestFocus();
        textField(screen).setText("4");                     // a triangle has 3 sides: wrong
        screen.btnNext.performClick();                      // question 3 skipped
        screen.btnNext.performClick();
        textField(screen).setText("green");                 // typed, never focused, then submitted
        screen.btnSubmit.performClick();

        Intent result = shadowOf(screen).getNextStartedActivity();
        // attempt counts answered questions, 3 of 4. score is correct answers over all questions,
        // 2/4, so the skipped question counts against it.
        assertEquals(Prepreparatory_Exam_Result.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("attempt"));
        assertEquals("2", result.getStringExtra("correct"));
        assertEquals("1", result.getStringExtra("wrong"));
        assertEquals("1", result.getStringExtra("skipped"));
        assertEquals("2/4", result.getStringExtra("score"));
        assertTrue(screen.isFinishing());

        // The result screen is built from the same intent, to check that it renders these extras.
        Prepreparatory_Exam_Result resultScreen = Robolectric.buildActivity(Prepreparatory_Exam_Result.class, result).setup().get();
        assertEquals("Score: 2/4", ((TextView) resultScreen.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("Wrong: 1", ((TextView) resultScreen.findViewById(R.id.tv_wrong)).getText().toString());
        assertEquals("Time taken: " + result.getStringExtra("timetaken"),
                ((TextView) resultScreen.findViewById(R.id.tv_timetaken)).getText().toString());
        LinearLayout rows = resultScreen.findViewById(R.id.ll_result);
        // The list holds four children beyond seven others, one per question. Child 8 is then
        // question 2, which shows the correct answer 3, not the typed 4.
        assertEquals(7 + 4, rows.getChildCount());
        assertEquals("Q.2 How many sides does a triangle have\nAnswer: 3", ((TextView) rows.getChildAt(8)).getText().toString());
    }

    @Test
    public void timeOutShowsDialogAndClosingItSubmits() throws Exception {
        final Prepreparatory_Question_Activity screen = openClassTest("1");
        choices(screen).getChildAt(0).performClick();
        // Cutting the remaining seconds to 2 makes the countdown run out within the wait.
        screen.totalSeconds = 2;
        waitUntil(() -> "Time out".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the dialog button posted to the main looper, so the result intent
        // exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent result = shadowOf(screen).getNextStartedActivity();
        // Time left is zero, and the three unanswered questions count as skipped; only the Blue
        // answer given before the timeout counts.
        assertEquals("00:00:00", result.getStringExtra("timeleft"));
        assertEquals("1", result.getStringExtra("correct"));
        assertEquals("3", result.getStringExtra("skipped"));
    }
}
