package com.prinevel.aitoolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.prinevel.aitoolbox.activities.MainActivity;
import com.prinevel.aitoolbox.common.Constants;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the stored user, the main screen, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Activity.MODE_PRIVATE);
    }

    /** The main screen, as a stored user "Jordan Lee" opens it. */
    protected static MainActivity startMain() {
        prefs().edit().putString(Constants.USER_NAME, "inspector").putString(Constants.FIRST_NAME, "Jordan")
                .putString(Constants.LAST_NAME, "Lee").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer entry as a user does: the menu button, then the row. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openFromDrawer(MainActivity activity, int position) {
        activity.findViewById(R.id.btnHome).performClick();
        play(activity);
        ListView menu = activity.findViewById(R.id.list_menu_items);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        play(activity);
        return (T) screen(activity);
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** Lets a second pass, drawing the screen each frame as the host does, so animations run. */
    protected static void play(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Runs the main looper until done, for work that other threads finish. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks the view and waits for the dialog it brings (a progress dialog aside), or a finish. */
    protected static String dialogAfterClick(Activity activity, int viewId) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(viewId).performClick();
        idleUntil(() -> activity.isFinishing() || (ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }
}
