/*
 * Tests the submit-a-lead screen, the fifth drawer entry. The tests cover picking photos from the
 * gallery, taking a photo with the camera after a runtime permission request, removing rows,
 * opening the examples, and mailing the list. MediaStoreProvider is registered under the media
 * store authority before the activity starts, so the camera path's insert and query reach it and
 * its numbered file names appear in the list. Results of started activities are fed back through
 * Robolectric's receiveResult in place of a gallery or camera app.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.prinevel.aitoolbox.activities.ExamplesLeadActivity;
import com.prinevel.aitoolbox.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubmitALeadTest extends AppTestCase {

    /** The device's media store, as far as the camera needs it: entry N is photoN.jpg. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counts inserted entries. Each insert gets the next id starting from 1, so the first
         * photo taken is named photo1.jpg.
         */
        private int entries;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The pre-increment makes ids start at 1 rather than 0.
            return ContentUris.withAppendedId(uri, ++entries);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Any query returns one row whose DATA path is built from the URI's last segment. That
            // segment is the id insert handed out, so a URI ending in 1 gives
            // /sdcard/DCIM/photo1.jpg.
            cursor.addRow(new Object[]{"/sdcard/DCIM/photo" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity activity;
    private Fragment screen;

    @Before
    public void open() {
        // Registered before startMain, so the provider is in place before the screen's camera code
        // resolves media store URIs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity = startMain();
        screen = openFromDrawer(activity, 4);
    }

    /**
     * Taps Pick photo, checks that it asked for ACTION_PICK, and answers RESULT_OK with a file URI
     * for the given path, as a gallery app would.
     */
    private void pick(String path) {
        screen.getView().findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file://" + path)));
    }

    /**
     * Collects the file names the list shows, top to bottom, by building each row from the
     * adapter.
     */
    private List<String> listed() {
        ListView list = screen.getView().findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText()
                    .toString());
        }
        return names;
    }

    /**
     * Taps Take photo without the permissions, checks that both are asked for and answers (the
     * platform's own request is taken off the list of started activities).
     */
    private void answerTakePhoto(int answer) {
        screen.getView().findViewById(R.id.btnCamera).performClick();
        // The button starts the permission library's PermissionsActivity for a result. That
        // activity is built from the same intent so it runs its own request.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        PermissionsActivity asker = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        String[] asked = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(asked));
        // Takes the platform's permission request off the list of started activities, so later
        // checks see only what the screen itself starts.
        shadowOf(asker).getNextStartedActivityForResult();
        // Both permissions get the same answer, and the asking activity finishes whether they are
        // granted or denied.
        asker.onRequestPermissionsResult(1, asked, new int[]{answer, answer});
        assertTrue(asker.isFinishing());
    }

    @Test
    public void pickedAndTakenPhotosListNewestFirstWithoutRepeatsAndCanBeRemoved() {
        // Submit stays hidden until the list holds at least one photo.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.btnSubmit).getVisibility());
        pick("/sdcard/a.jpg");
        pick("/sdcard/b.jpg");
        // Picking a.jpg again moves it back to the top instead of adding a second row. Picks a
        // then b give b, a, and a third pick of a gives a, b.
        pick("/sdcard/a.jpg");
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), listed());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.btnSubmit).getVisibility());

        answerTakePhoto(PackageManager.PERMISSION_DENIED);
        // A denied answer starts no camera and shows a "Permission denied" toast.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
        answerTakePhoto(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns no data, so the photo is found through the media store entry inserted
        // earlier and appears on top as photo1.jpg.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("photo1.jpg", "a.jpg", "b.jpg"), listed());

        ListView list = screen.getView().findViewById(R.id.listView);
        // Row 1 is a.jpg, and its remove button drops only that row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnRemove).performClick();
        assertEquals(Arrays.asList("photo1.jpg", "b.jpg"), listed());
    }

    @Test
    public void examplesOpenAndSubmitMailsThePhotosWithTheUsersName() {
        screen.getView().findViewById(R.id.btnViewExamples).performClick();
        assertEquals(ExamplesLeadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pick("/sdcard/a.jpg");
        pick("/sdcard/b.jpg");
        screen.getView().findViewById(R.id.btnSubmit).performClick();
        // Submit starts a chooser whose EXTRA_INTENT holds the mail intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // Attachments are FileProvider content URIs under the root path, in list order, so b.jpg,
        // the newer pick, comes first.
        assertEquals(Arrays.asList(Uri.parse("content://com.prinevel.aitoolbox.fileprovider/root/sdcard/b.jpg"),
                Uri.parse("content://com.prinevel.aitoolbox.fileprovider/root/sdcard/a.jpg")),
                mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open those content URIs.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The mail text ends with the user's first and last name on a line of their own.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nJordan Lee"));
    }
}
