/*
 * Reads the result figures from the launching Intent's extras and formats each into its text view
 * through a string resource. It then adds one text view per question from a JSON array that is
 * passed as text.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the score that the question screen hands over, then each question with its answer.
 */
public class Prepreparatory_Exam_Result extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);

        // Extras must be present, because getExtras returns null for an Intent launched without
        // any and every getString below would then fail. Every value is read as a string, so the
        // launcher must put strings, not numbers.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_attempt)).setText(getString(R.string.str_attempt, extras.getString("attempt")));
        ((TextView) findViewById(R.id.tv_correct)).setText(getString(R.string.str_correct, extras.getString("correct")));
        ((TextView) findViewById(R.id.tv_wrong)).setText(getString(R.string.str_wrong, extras.getString("wrong")));
        ((TextView) findViewById(R.id.tv_skipped)).setText(getString(R.string.str_skipped, extras.getString("skipped")));
        ((TextView) findViewById(R.id.tv_score)).setText(getString(R.string.str_score, extras.getString("score")));
        ((TextView) findViewById(R.id.tv_timeleft)).setText(getString(R.string.str_timeleft, extras.getString("timeleft")));
        ((TextView) findViewById(R.id.tv_timetaken)).setText(getString(R.string.str_timetaken, extras.getString("timetaken")));

        LinearLayout ll_result = (LinearLayout) findViewById(R.id.ll_result);
        try {
            // correctQuesAns is a JSON array of objects with question and answer keys. For
            // example, the first object's question "Colour of grass?" is shown after "Q.1 ".
            JSONArray correctQuesAns = new JSONArray(extras.getString("correctQuesAns"));
            for (int i = 0; i < correctQuesAns.length(); i++) {
                JSONObject questionAnswer = correctQuesAns.getJSONObject(i);
                TextView tv_questionAnswer = new TextView(this);
                tv_questionAnswer.setTextColor(getResources().getColor(R.color.Black));
                tv_questionAnswer.setText(getString(R.string.str_question_answer, "Q." + (i + 1) + " "
                        + questionAnswer.getString("question"), questionAnswer.getString("answer")));
                ll_result.addView(tv_questionAnswer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
