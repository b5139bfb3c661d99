/*
 * Runs a timed question test or an untimed practice set, one question per screen, then scores the
 * answers and hands the totals to Prepreparatory_Exam_Result. onCreate picks the source from the
 * "via" extra and starts one of two AsyncTasks. Each task fills arr_pojo_QuestionLists from a SOAP
 * call whose reply is JSON, then calls refreshView(0). refreshView rebuilds the question area for
 * currentQuestionIndex and restores the saved answer; on its first call for a timed test it starts
 * a Timer that counts totalSeconds down and timeTaken up once a second. Radio clicks and
 * text-field focus changes write answers into each question's optionSelectedByUser, and
 * btnSubmitMethod, reached by Submit or by the time-out dialog, tallies them against getAnswer()
 * and finishes the activity.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Prepreparatory_Question_Activity extends Activity {
	Button btnPrev,  btnNext, btnSubmit;
    LinearLayout linearLayout;
    ScrollView scrollView;
    /**
     * Index of the question now on screen; only the Prev and Next handlers change it, and
     * btnSubmitMethod reads it to find the question whose text field is showing.
     */
    int currentQuestionIndex = 0;
    /**
     * Holds every loaded question in the order the server returned them, each carrying the user's
     * answer in optionSelectedByUser, which starts as "" and counts as skipped until set.
     */
    ArrayList<Pojo_QuestionList> arr_pojo_QuestionLists;
    TextView tv_header, tv_timer;
    SharedPreferences sharedPref;
    /**
     * examId is used only by timed tests and the other four only by practice sets; all come from
     * the launching Intent as strings and are sent to the service unchanged.
     */
    String examId = "", subjectId, complexityId, questionTypeId, questionCount;
    Timer timer;
    /**
     * Stays true until the countdown starts; refreshView clears it so the Timer is created at most
     * once, and practice sets clear it up front so no countdown runs.
     */
    boolean canStartTimer = true;
    /**
     * totalSeconds counts down from the test duration and timeTaken counts up from 0, both changed
     * on the Timer thread, one step per tick.
     */
    int totalSeconds, timeTaken = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and setFeatureInt
        // then fills it with the header layout; initialization runs after both so its findViewById
        // calls see the inflated views.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_question_);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        initialization();

        // "Class Test" and "My Test" share one loader keyed by the examid extra, while "Practice
        // Test" sends the filter extras instead.
        if (getIntent().getStringExtra("via").equals("Class Test")
                || getIntent().getStringExtra("via").equals("My Test")) {

            tv_header.setText(getIntent().getStringExtra("examname"));

            examId = getIntent().getStringExtra("examid");
            viaClassTestOrMyTest();
        } else if (getIntent().getStringExtra("via").equals("Practice Test")) {
            tv_header.setText(getResources().getString(R.string.str_header));

            subjectId = getIntent().getStringExtra("subjectId");
            complexityId = getIntent().getStringExtra("complexityId");
            questionTypeId = getIntent().getStringExtra("questionTypeId");
            questionCount = getIntent().getStringExtra("questionCount");

            // Practice questions never get their duration fields set, so leaving canStartTimer
            // false is what keeps refreshView from parsing them; timeTaken then stays 0 and the
            // result shows 00:00:00 taken.
            canStartTimer = false;
            tv_timer.setVisibility(View.GONE);
            viaPracticeTest();
        }

        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the soft keyboard left open by a text answer before the next question is
                // drawn; the button disabled next is switched back on at the end of refreshView.
                closeKeyboard();
                btnPrev.setEnabled(false);
                currentQuestionIndex--;
                refreshView(currentQuestionIndex);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeKeyboard();
                btnNext.setEnabled(false);
                currentQuestionIndex++;
                refreshView(currentQuestionIndex);
            }
        });

        // Submit can be pressed at any point; questions with no stored answer are counted as
        // skipped.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSubmitMethod();
            }
        });
    }

    /**
     * Loads a set exam's questions off the UI thread behind a progress dialog that the user cannot
     * cancel, then shows the first question.
     */
    private void viaClassTestOrMyTest() {
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog mProgressDialog_QuestionList;

            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog_QuestionList = ProgressDialog.show(Prepreparatory_Question_Activity.this, getString(R.string.str_loading),
                        getString(R.string.str_please_wait), true, false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                SoapHelper_JSON helper = new SoapHelper_JSON();
                LinkedHashMap<String, String> propertyList = new LinkedHashMap<String, String>();
                // SchoolId falls back to "0" when the preference was never stored.
                propertyList.put("schoolid", sharedPref.getString("SchoolId", "0"));
                propertyList.put("setexamid", examId);
                String result = helper.getSoapRequest("http://tempuri.org/", "Mobile_StartSelectedclassTest", "http://webservice.example/mobile/attendance.asmx", "http://tempuri.org/Mobile_StartSelectedclassTest", propertyList);

                try {
                    // The reply's StartClassTests array holds one entry per question, each with
                    // its choices in a ClassTestOption array. If any getString or getJSONArray
                    // throws, the loop stops there and only the questions already added are kept.
                    JSONObject obj = new JSONObject(result);
                    JSONArray arr = obj.getJSONArray("StartClassTests");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);

                        Pojo_QuestionList pojo_QuestionList = new Pojo_QuestionList();
                        pojo_QuestionList.setSrNo(jsonObject.getString("SrNo"));
                        pojo_QuestionList.setAddqueId(jsonObject.getString("quesId"));
                        pojo_QuestionList.setQtid(jsonObject.getString("quesTypeId"));
                        pojo_QuestionList.setQuetypename(jsonObject.getString("queTypeName"));
                        pojo_QuestionList.setQuestion(jsonObject.getString("question"));
                        pojo_QuestionList.setAnswer(jsonObject.getString("answer"));
                        pojo_QuestionList.setExamId(jsonObject.getString("setQuesId"));
                        pojo_QuestionList.setMark(jsonObject.getString("mark"));
                        // These duration fields are stored on every question, but refreshView
                        // reads testDuration and testDurationMin only from the question shown when
                        // the countdown starts, which is index 0.
                        pojo_QuestionList.setTestHour(jsonObject.getString("testHour"));
                        pojo_QuestionList.setTestMin(jsonObject.getString("testMin"));
                        pojo_QuestionList.setTestDuration(jsonObject.getString("testDuration"));
                        pojo_QuestionList.setTestDurationMin(jsonObject.getString("testDurationMin"));
                        pojo_QuestionList.setIsTeacherParent(jsonObject.getString("IsTeacherParent"));
                        // The empty string marks "not answered"; btnSubmitMethod counts it as
                        // skipped.
                        pojo_QuestionList.setOptionSelectedByUser("");

                        ArrayList<String> arrOptions = new ArrayList<String>();
                        JSONArray jsonArray = jsonObject.getJSONArray("ClassTestOption");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            arrOptions.add(jsonArray.getJSONObject(j).getString("option"));
                        }
                        // Joined with the unit separator here and split on it in refreshView, so
                        // both sides must use the same separator. Option text may hold commas.
                        pojo_QuestionList.setOption(TextUtils.join("\u001F", arrOptions));

                        arr_pojo_QuestionLists.add(pojo_QuestionList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mProgressDialog_QuestionList.dismiss();

                // An empty list means the service sent no questions or parsing failed before the
                // first was added; no question view is built in that case.
                if (arr_pojo_QuestionLists.size() == 0) {
                    Toast.makeText(Prepreparatory_Question_Activity.this, "No records found", Toast.LENGTH_SHORT).show();
                } else {
                    refreshView(0);
                }
            }
        }.execute();
    }

    /**
     * Loads a practice set filtered by subject, complexity, question type and count, plus the
     * student and year from preferences. The flow matches viaClassTestOrMyTest, but it reads the
     * QuestionforParactice array and stores no exam id or duration fields.
     */
    private void viaPracticeTest() {
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog mProgressDialog_QuestionList;

            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog_QuestionList = ProgressDialog.show(Prepreparatory_Question_Activity.this, getString(R.string.str_loading),
                        getString(R.string.str_please_wait), true, false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                SoapHelper_JSON helper = new SoapHelper_JSON();
                LinkedHashMap<String, String> propertyList = new LinkedHashMap<String, String>();
                propertyList.put("schoolid", sharedPref.getString("SchoolId", "0"));
                propertyList.put("studentid", sharedPref.getString("StudentId", "0"));
                propertyList.put("subid", subjectId);
                propertyList.put("complexityid", complexityId);
                propertyList.put("Qtid", questionTypeId);
                propertyList.put("count", questionCount);
                propertyList.put("yearid", sharedPref.getString("YearId", "0"));

                String result = helper.getSoapRequest("http://tempuri.org/", "Mobile_ExtractQuesForPractice", "http://webservice.example/mobile/attendance.asmx", "http://tempuri.org/Mobile_ExtractQuesForPractice", propertyList);

                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray arr = obj.getJSONArray("QuestionforParactice");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);

                        Pojo_QuestionList pojo_QuestionList = new Pojo_QuestionList();
                        pojo_QuestionList.setSrNo(jsonObject.getString("SrNo"));
                        pojo_QuestionList.setAddqueId(jsonObject.getString("quesId"));
                        pojo_QuestionList.setQtid(jsonObject.getString("quesTypeId"));
                        pojo_QuestionList.setQuetypename(jsonObject.getString("queTypeName"));
                        pojo_QuestionList.setQuestion(jsonObject.getString("question"));
                        pojo_QuestionList.setAnswer(jsonObject.getString("answer"));
                        pojo_QuestionList.setMark(jsonObject.getString("mark"));
                        pojo_QuestionList.setOptionSelectedByUser("");

                        ArrayList<String> arrOptions = new ArrayList<String>();
                        JSONArray jsonArray = jsonObject.getJSONArray("ClassTestOption");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            arrOptions.add(jsonArray.getJSONObject(j).getString("option"));
                        }
                        pojo_QuestionList.setOption(TextUtils.join("\u001F", arrOptions));

                        arr_pojo_QuestionLists.add(pojo_QuestionList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mProgressDialog_QuestionList.dismiss();

                if (arr_pojo_QuestionLists.size() == 0) {
                    Toast.makeText(Prepreparatory_Question_Activity.this, "No records found", Toast.LENGTH_SHORT).show();
                } else {
                    refreshView(0);
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the question area for one index. It clears linearLayout, sets Prev/Next visibility,
     * adds the question label and an answer widget, and re-enables both buttons. position must lie
     * within the list; both loaders call it only when the list is non-empty.
     */
    void refreshView(final int position) {
        linearLayout.removeAllViews();
        // The four checks run in order and the last match wins. With 5 questions, index 0 shows
        // only Next, index 4 only Prev and index 2 both. With one question, index 0 matches the
        // first, second and fourth checks and ends with neither.
        if (position == 0) {
            btnPrev.setVisibility(Button.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }

        if (position == arr_pojo_QuestionLists.size() - 1) {
            btnPrev.setVisibility(Button.VISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        }

        if (position != 0 && position != arr_pojo_QuestionLists.size() - 1) {
            btnPrev.setVisibility(Button.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
        if (position == 0 && position == arr_pojo_QuestionLists.size() - 1) {
            btnPrev.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);

        }


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 8;

        TextView tv_Question = new TextView(this);
        tv_Question.setLayoutParams(params);
        tv_Question.setTextColor(getResources().getColor(R.color.Black));
        // Appends "?" to the stored question text, so index 2 with text "Colour of sky" reads "Q.3
        // Colour of sky?".
        tv_Question.setText("Q." + (position + 1) + " " + arr_pojo_QuestionLists.get(position).getQuestion() + "?");

        // Type ids 1 and 3 get a RadioGroup of choices, and 2 and 4 get a free-text field; any
        // other id adds no views at all, not even the question label.
        if (arr_pojo_QuestionLists.get(position).getQtid().equals("1") || arr_pojo_QuestionLists.get(position).getQtid().equals("3")) {
            final RadioGroup radioGroup = new RadioGroup(this);

            String[] arrOptions = arr_pojo_QuestionLists.get(position).getOption().split("\u001F");

            for (int i = 0; i < arrOptions.length; i++) {
                final RadioButton radioButton = new RadioButton(this);
                // Ids run 0, 1, 2… within this group only; the whole group is discarded on the
                // next refreshView.
                radioButton.setTag(i);
                radioButton.setId(i);
                radioButton.setTextColor(getResources().getColor(R.color.Black));
                radioButton.setText(arrOptions[i]);

                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("radio button: " + radioButton.getTag());
                        // The answer is stored as the option's text, not its index, so
                        // btnSubmitMethod can compare it with getAnswer() directly.
                        arr_pojo_QuestionLists.get(position).setOptionSelectedByUser(radioButton.getText().toString());
                    }
                });

                radioGroup.addView(radioButton);
            }

            // Restores the earlier choice by matching option text against the saved answer; when
            // the saved value is "" and no option is empty, no button is checked.
            for (int i = 0; i < arrOptions.length; i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                if (rb.getText().toString().equals(arr_pojo_QuestionLists.get(position).getOptionSelectedByUser())) {
                    rb.setChecked(true);
                }
            }
            linearLayout.addView(tv_Question);
            linearLayout.addView(radioGroup);

        } else if (arr_pojo_QuestionLists.get(position).getQtid().equals("2") || arr_pojo_QuestionLists.get(position).getQtid().equals("4")) {
            LinearLayout.LayoutParams et_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            et_params.leftMargin = 8;
            et_params.topMargin = 10;

            final EditText editText = new EditText(this);
            editText.setLayoutParams(et_params);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setMinHeight(300);
            editText.setId(1);

            // Shows the text saved the last time this question's field changed focus, or "" on a
            // first visit.
            editText.setText(arr_pojo_QuestionLists.get(position).getOptionSelectedByUser());

            // Typed text is written to the list when this field gains or loses focus, not on each
            // keystroke. btnSubmitMethod also stores the text of the field on screen.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                  @Override
                                                  public void onFocusChange(View view, boolean b) {
                                                      arr_pojo_QuestionLists.get(position).setOptionSelectedByUser(editText.getText().toString());
                                                  }
                                              }
            );

            linearLayout.addView(tv_Question);
            linearLayout.addView(editText);
        }

        // Only the first refreshView of a timed test gets here. Example: testDuration "1" and
        // testDurationMin "30" give 1·3600 + 30·60 = 5400 seconds. parseInt throws if either field
        // is not a whole number.
        if (canStartTimer) {
            canStartTimer = false;
            int hour = Integer.parseInt(arr_pojo_QuestionLists.get(position).getTestDuration());
            int min = Integer.parseInt(arr_pojo_QuestionLists.get(position).getTestDurationMin());

            totalSeconds = hour * 60 * 60 + min * 60;
            timer = new Timer();
            // With delay 0 and period 1000 ms the first tick runs at once, so for 5400 seconds the
            // clock first shows 01:29:59 and timeTaken is already 1.
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    totalSeconds--;
                    timeTaken++;

                    // Splits the remaining seconds; 3725 gives 1 h, 2 min and 5 s, which the UI
                    // thread pads to "01:02:05".
                    final int hr    = totalSeconds / 3600;
                    final int min   = (totalSeconds % 3600) / 60;
                    final int sec   = totalSeconds % 60;

                    // The TimerTask runs on the Timer's own thread, so the TextView update and the
                    // dialog must be posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String newHour, newMin, newSec;
                            if (String.valueOf(hr).length() == 1) {
                                newHour = "0" + hr;
                            } else {
                                newHour = String.valueOf(hr);
                            }

                            if (String.valueOf(min).length() == 1) {
                                newMin = "0" + min;
                            } else {
                                newMin = String.valueOf(min);
                            }

                            if (String.valueOf(sec).length() == 1) {
                                newSec = "0" + sec;
                            } else {
                                newSec = String.valueOf(sec);
                            }
                            tv_timer.setText(newHour + ":" + newMin + ":" + newSec);
                        }
                    });

                    // At zero the task cancels itself so no later tick changes totalSeconds or
                    // timeTaken. It then posts a dialog that Back cannot dismiss.
                    if (totalSeconds == 0) {
                        cancel();

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Dialog
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Prepreparatory_Question_Activity.this);

                                // Setting Dialog Title
                                alertDialog.setTitle("Alert!!!");

                                // Setting Dialog Message
                                alertDialog.setMessage("Time out");

                                alertDialog.setCancelable(false);

                                // OK has an empty handler, but pressing it dismisses the dialog,
                                // and the dismiss listener below then submits, so submission waits
                                // until the user acknowledges the time-out.
                                alertDialog.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                            }
                                        });

                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        btnSubmitMethod();
                                    }
                                });

                                // Showing Alert Message
                                alertDialog.show();
                            }
                        });
                    }
                }
            }, 0, 1000);
        }

        btnPrev.setEnabled(true);
        btnNext.setEnabled(true);
    }

    /**
     * Scores every question, builds the result extras, opens Prepreparatory_Exam_Result and
     * finishes this activity; both Submit and the time-out dialog call it.
     */
    private void btnSubmitMethod() {
        int attempt = 0, correct = 0, wrong = 0, skipped = 0;

        String timeleft = tv_timer.getText().toString();
        JSONArray jsonArray = new JSONArray();

        // Submit and the time-out take no focus, so the field's focus listener has not stored it.
        if (linearLayout.getChildAt(1) instanceof EditText) {
            // For a text question refreshView adds the label at child 0 and the field at child 1;
            // for a choice question child 1 is the RadioGroup and nothing is copied.
            arr_pojo_QuestionLists.get(currentQuestionIndex).setOptionSelectedByUser(((EditText) linearLayout.getChildAt(1)).getText().toString());
        }

        for (int i = 0; i < arr_pojo_QuestionLists.size(); i++) {
            // Any non-empty answer counts as attempted, and it is correct only if it equals the
            // stored answer ignoring case under Locale.US. "Paris" matches "paris", but "paris "
            // does not.
            if (!arr_pojo_QuestionLists.get(i).getOptionSelectedByUser().equals("")) {
                attempt++;
                if (arr_pojo_QuestionLists.get(i).getOptionSelectedByUser().toLowerCase(Locale.US).equals(arr_pojo_QuestionLists.get(i).getAnswer().toLowerCase(Locale.US))) {
                    correct++;
                } else {
                    wrong++;
                }
            } else {
                skipped++;

            }
            try {
                // Sends each question's text and stored correct answer whatever the user chose;
                // the user's own answers are not in this array.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question", arr_pojo_QuestionLists.get(i).getQuestion());
                jsonObject.put("answer", arr_pojo_QuestionLists.get(i).getAnswer());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Example: 10 questions with 6 right, 2 wrong and 2 blank give attempt 8, correct 6, wrong
        // 2, skipped 2 and score "6/10".
        String score = correct + "/" + arr_pojo_QuestionLists.size();

        // Uses the same zero-padding as the countdown, so timeTaken 125 becomes "00:02:05". Hours
        // of three or more digits are kept whole, so 100 hours shows as "100".
        String newHourTaken, newMinTaken, newSecTaken;
        if (String.valueOf(timeTaken / 3600).length() == 1) {
            newHourTaken = "0" + timeTaken / 3600;
        } else {
            newHourTaken = String.valueOf(timeTaken / 3600);
        }

        if (String.valueOf((timeTaken % 3600) / 60).length() == 1) {
            newMinTaken = "0" + (timeTaken % 3600) / 60;
        } else {
            newMinTaken = String.valueOf((timeTaken % 3600) / 60);
        }

        if (String.valueOf(timeTaken % 60).length() == 1) {
            newSecTaken = "0" + (timeTaken % 60);
        } else {
            newSecTaken = String.valueOf(timeTaken % 60);
        }

        startActivity(new Intent(Prepreparatory_Question_Activity.this,
                Prepreparatory_Exam_Result.class)
                .putExtra("attempt",
                        String.valueOf(attempt))
                .putExtra("correct",
                        String.valueOf(correct))
                .putExtra("wrong",
                        String.valueOf(wrong))
                .putExtra("skipped",
                        String.valueOf(skipped))
                .putExtra("score", score)
                .putExtra("timeleft", timeleft)
                .putExtra("correctQuesAns", jsonArray.toString())
                .putExtra(
                        "timetaken",
                        newHourTaken + ":" + newMinTaken + ":" + newSecTaken));
        // finish comes after startActivity so the result screen replaces this one, and
        // overridePendingTransition applies the slide animations to that switch.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
     * returns null, and the exception that follows is caught and printed.
     */
    void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the Timer stops further ticks from being scheduled, so no countdown update or
     * time-out dialog is started after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }


    private void initialization() {
        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_timer = (TextView) findViewById(R.id.tv_timer);

        arr_pojo_QuestionLists = new ArrayList<Pojo_QuestionList>();
        // The preferences file is named after the package; the loaders read SchoolId, StudentId
        // and YearId from it.
        sharedPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }
}
