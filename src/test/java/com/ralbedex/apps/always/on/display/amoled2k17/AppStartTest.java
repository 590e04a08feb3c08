/*
 * Drives the first-run path under Robolectric: it resolves the package's launcher intent, builds
 * the terms screen from it, clicks accept and follows the started intent into the main screen. The
 * last launch reuses the same launcher intent to show that, once accepted, the terms screen
 * forwards straight on. That check depends on state the accept click leaves behind, so the order
 * of steps in the single test matters.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkFirstMainActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.TermsConditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.blocker.prefs.BlockerPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTermsAndAcceptingOpensMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher component must be the terms screen, or the rest of the flow would start
        // from the wrong activity.
        assertEquals(TermsConditionActivity.class.getName(), launch.getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(TermsConditionActivity.class, launch).setup().get();
        assertNotNull(terms.findViewById(R.id.acceptTerms));
        terms.findViewById(R.id.acceptTerms).performClick();

        // getNextStartedActivity pops the queued intent, so this read consumes the start made by
        // the accept click.
        Intent next = Shadows.shadowOf(terms).getNextStartedActivity();
        assertEquals(SinkFirstMainActivity.class.getName(), next.getComponent().getClassName());
        // Accepting also finishes the terms screen instead of leaving it under the main screen.
        assertTrue(terms.isFinishing());
        Activity main = Robolectric.buildActivity(SinkFirstMainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.cardDg));

        // A later launch goes straight to the main screen.
        Activity again = Robolectric.buildActivity(TermsConditionActivity.class, launch).setup().get();
        assertEquals(SinkFirstMainActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
