/*
 * Runs on the main thread after PrivacyPolicyLoader finishes: it trims the collected text, parses
 * it as HTML into the loader's view and makes its links tappable, skipping a null view.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.text.Html;
import android.text.method.LinkMovementMethod;

class PrivacyTextSetter implements Runnable {
    final PrivacyPolicyLoader loader;

    PrivacyTextSetter(PrivacyPolicyLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.view != null) {
            loader.view.setText(Html.fromHtml(loader.builder.toString().trim()));
            loader.view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
