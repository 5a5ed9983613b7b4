/*
 * Collects photo file paths from the camera or the gallery into a list, newest first, shows each
 * with a remove button, and sends them all in one email share. For the camera, a runtime
 * permission check comes first. Then an empty MediaStore entry is inserted, the camera app is
 * asked to write into it, and that entry's Uri is kept in imageUri, which is saved in the instance
 * state. onActivityResult turns the returned Uri into a file path and moves it to the front of
 * arrayPhotos. refreshViews then updates the submit button and the list. arrayPhotos is the state
 * shared by onActivityResult, the adapter, the remove buttons and submitLead.
 */
package com.prinevel.aitoolbox.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.activities.ExamplesLeadActivity;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.common.utils.CommonUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;

public class SubmitALeadFragment extends AIBaseFragment implements View.OnClickListener {

    /**
     * Request codes only have to differ, so that onActivityResult can tell the camera and gallery
     * results apart.
     */
    private static final int REQ_CAMERA = 114;
    private static final int REQ_PICK_IMAGE = 113;
    /**
     * Holds file paths, with index 0 the most recent. Both add paths remove an existing copy
     * first, so a path appears at most once.
     */
    private ArrayList<String> arrayPhotos = new ArrayList<>();
    private LeadAdapter mLeadAdapter;
    private ListView mListView;
    private View btnSubmitLead;
    /**
     * Uri of the MediaStore entry made for the latest capture. The REQ_CAMERA branch reads it back
     * because the result Intent is not used to find the picture.
     */
    private Uri imageUri;

    @Override
    public String getTitle() {
        return getString(R.string.submit_a_leader);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This process may end while the camera app runs; the entry that it writes into is kept.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submit_a_lead, container, false);

        v.findViewById(R.id.btnViewExamples).setOnClickListener(this);
        btnSubmitLead = v.findViewById(R.id.btnSubmit);
        btnSubmitLead.setOnClickListener(this);
        v.findViewById(R.id.btnCamera).setOnClickListener(this);
        v.findViewById(R.id.btnPickPhoto).setOnClickListener(this);
        mListView = v.findViewById(R.id.listView);
        mLeadAdapter = new LeadAdapter();
        mListView.setAdapter(mLeadAdapter);

        // refreshViews needs both btnSubmitLead and mLeadAdapter, so it runs only after both are
        // assigned. On a fresh view with no photos it hides the submit button.
        refreshViews();
        return v;
    }

    private void refreshViews() {
        // Submit is offered only while at least one photo is listed. The notify call below makes
        // the list read arrayPhotos again.
        if (arrayPhotos.size() > 0) {
            btnSubmitLead.setVisibility(View.VISIBLE);
        } else {
            btnSubmitLead.setVisibility(View.GONE);
        }
        mLeadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCamera) {
            requestPermission();
        } else if (view.getId() == R.id.btnPickPhoto) {
            pickPhotoGallery();
        } else if (view.getId() == R.id.btnViewExamples) {
            startActivity(new Intent(getActivity(), ExamplesLeadActivity.class));
        } else if (view.getId() == R.id.btnSubmit) {
            submitLead();
        }
    }

    private void requestPermission() {
        // Both permissions are checked together. captureCamera runs only from onGranted, and a
        // denial just runs the library's default handling with nothing captured.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        Permissions.check(getActivity(), permissions, null, null,
                new PermissionHandler() {

                    @Override
                    public void onGranted() {
                        captureCamera();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                    }
                });
    }

    private void captureCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // insert creates an empty image row and returns its Uri. EXTRA_OUTPUT below tells the
        // camera app to write the full-size picture into that row.
        imageUri = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The result comes back through onActivityResult with REQ_CAMERA.
        startActivityForResult(cameraIntent, REQ_CAMERA);
    }

    private void pickPhotoGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQ_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQ_PICK_IMAGE:
                // A cancelled pick leaves the list unchanged, though refreshViews still runs
                // below.
                if (resultCode == Activity.RESULT_OK) {
                    // This local imageUri is the picked item's Uri and shadows the field, leaving
                    // the camera entry untouched.
                    Uri imageUri = data.getData();
                    // A Uri that CommonUtils cannot turn into a path gives null, and the pick is
                    // then dropped without notice.
                    String path = CommonUtils.getRealPathFromURI(getActivity(), imageUri);
                    if (path != null) {
                        //Remove image before adding to the first position
                        if (!arrayPhotos.contains(path)) {
                            // For example, with [b, a], picking a again removes a to give [b],
                            // then inserts it at 0 to give [a, b].
                            arrayPhotos.add(0, path);
                        } else {
                            arrayPhotos.remove(path);
                            arrayPhotos.add(0, path);
                        }
                    }
                }
                break;
            case REQ_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the field set in captureCamera, since that is the entry the camera app
                    // wrote into.
                    String path = CommonUtils.getRealPathFromURI(getActivity(), imageUri);
                    if (path != null) {
                        //Remove image before adding to the first position
                        if (!arrayPhotos.contains(path)) {
                            arrayPhotos.add(0, path);
                        } else {
                            arrayPhotos.remove(path);
                            arrayPhotos.add(0, path);
                        }
                    }
                }
                break;
        }
        // Runs for every request code and result, including cancellations.
        refreshViews();
    }

    private class LeadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count tracks arrayPhotos directly, so any change to the list must be followed by
            // refreshViews to redraw it.
            return arrayPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_picture, null);
            String path = arrayPhotos.get(position);
            // The row shows only the file name taken from the stored path.
            String title = CommonUtils.getFileNameFromUrl(path);
            TextView tvTitle = convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            View btnRemove = convertView.findViewById(R.id.btnRemove);
            // The tag holds the row's path, so the click removes it by value. A new listener is
            // set on every bind, so a recycled row removes the path it currently shows.
            btnRemove.setTag(path);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrayPhotos.remove(v.getTag());
                    refreshViews();
                }
            });
            return convertView;
        }
    }

    /**
     * Attaches every listed photo as a content Uri from the app's FileProvider, readable by the
     * app that sends the mail. The signature falls back to a default first name
     * and an empty last name when none is stored.
     */
    private void submitLead() {

        //Name
        String name = mPrefs.getString(Constants.FIRST_NAME, "Jordan") + " " +
                mPrefs.getString(Constants.LAST_NAME, "");

        // SEND_MULTIPLE is the action that takes a list of attachments in EXTRA_STREAM.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("plain/text");
        String to[] = {"lead@company.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "New Lead from Factory");
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "Hi,\nAttached is a picture of a new lead for Northwind that I found in the factory.\n"
                        + "\n" + name);
        ArrayList<Uri> uris = new ArrayList<>();
        for(String image : arrayPhotos) {
            // The authority is the package name plus ".fileprovider", which must match the
            // FileProvider the app declares. FileProvider throws IllegalArgumentException for a
            // file outside its configured paths.
            uris.add(FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", new File(image)));
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick which app sends the mail.
        startActivity(Intent.createChooser(emailIntent, "Sending email..."));
    }
}
