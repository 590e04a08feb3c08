/*
 * Shows every question with its answer, taken from two string arrays, as one block of text in
 * faqs_text.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

/**
 * Frequently asked questions, opened from the drawer. Each question is followed by its answer;
 * back closes the screen.
 */
public class SinkFaqsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sink_faqs_activity);

        String[] questions = getResources().getStringArray(R.array.faqs_questions);
        String[] answers = getResources().getStringArray(R.array.faqs_answers);
        StringBuilder text = new StringBuilder();
        // Pairs are matched by index over questions.length, so answers needs at least as many
        // entries; any spare answers are not shown.
        for (int i = 0; i < questions.length; i++) {
            text.append(questions[i]).append('\n').append(answers[i]).append("\n\n");
        }
        TextView faqsText = findViewById(R.id.faqs_text);
        // trim drops the blank line after the last answer: two pairs give Q1, A1, a blank line,
        // Q2, A2.
        faqsText.setText(text.toString().trim());
    }
}
