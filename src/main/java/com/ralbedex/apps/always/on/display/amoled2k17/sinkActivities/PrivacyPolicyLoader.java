/*
 * Reads the privacy text asset on a worker thread and hands it to the UI. run appends each line of
 * privacy.txt to the shared builder, then posts a PrivacyTextSetter to the main looper, which
 * reads the builder and the view back through this object's fields.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.os.Handler;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class PrivacyPolicyLoader implements Runnable {
    final TextView view;
    final StringBuilder builder;
    final SinkFirstMainActivity activity;

    PrivacyPolicyLoader(SinkFirstMainActivity activity, StringBuilder builder, TextView view) {
        this.activity = activity;
        this.builder = builder;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("privacy.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so lines are joined with no separator.
                builder.append(line);
            }
            reader.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Posted even after a read failure, so the view gets whatever was appended before it.
        new Handler(activity.getMainLooper()).post(new PrivacyTextSetter(this));
    }
}
