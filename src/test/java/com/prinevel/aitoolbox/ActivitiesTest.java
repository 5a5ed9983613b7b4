/*
 * Checks what BaseActivity gives the screens through real activity lifecycles: each screen's
 * analytics hit, its slide animations on entry and on close, and how MainActivity places a
 * fragment.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

import com.prinevel.aitoolbox.activities.ExamplesLeadActivity;
import com.prinevel.aitoolbox.activities.JoinUsActivity;
import com.prinevel.aitoolbox.activities.LoginActivity;
import com.prinevel.aitoolbox.activities.MainActivity;
import com.prinevel.aitoolbox.common.AIToolBoxApplication;
import com.prinevel.aitoolbox.fragments.ContactAIFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What BaseActivity and the app's tracker give every screen. */
public class ActivitiesTest extends AppTestCase {

    @Test
    public void loginJoinUsAndExamplesSendTheirScreenHits() {
        AIToolBoxApplication app = (AIToolBoxApplication) RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(
                LoginActivity.class, JoinUsActivity.class, ExamplesLeadActivity.class)) {
            // setup runs create, start and resume, so the screen hit must be sent by then. The
            // tracker's "&cd" value is expected to be the activity's full class name.
            Robolectric.buildActivity(screen).setup();
            assertEquals(screen.getName(),
                    app.getTracker(AIToolBoxApplication.TrackerName.APP_TRACKER).get("&cd"));
        }
    }

    @Test
    public void screensPlayTheirEntryAndMatchingExitTransitions() {
        // Join-us slides in from the right and pushes the previous screen out to the left, while
        // the examples screen rises from below.
        ShadowActivity joinUs = shadowOf(Robolectric.buildActivity(JoinUsActivity.class).setup().get());
        assertEquals(R.anim.slide_in_right, joinUs.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, joinUs.getPendingTransitionExitAnimationResourceId());
        Activity examples = Robolectric.buildActivity(ExamplesLeadActivity.class).setup().get();
        assertEquals(R.anim.slide_up, shadowOf(examples).getPendingTransitionEnterAnimationResourceId());

        // Closing must finish the examples screen and pair the slide_down exit with
        // enter_no_transition, so the screen underneath stays still.
        examples.findViewById(R.id.close).performClick();
        assertTrue(examples.isFinishing());
        assertEquals(R.anim.enter_no_transition, shadowOf(examples).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_down, shadowOf(examples).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void addFragmentPutsItIntoTheScreensContainer() {
        MainActivity activity = startMain();
        activity.addFragment(new ContactAIFragment(), true, FragmentTransaction.TRANSIT_NONE, true);
        // play lets the queued transaction run and its animation finish before the container is
        // read. The single back-stack entry shows the fragment was added to the back stack.
        play(activity);
        assertTrue(screen(activity) instanceof ContactAIFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
