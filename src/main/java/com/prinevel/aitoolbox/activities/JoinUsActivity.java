/*
 * Runs a job application form that collects name, email, country, year of birth, latest position,
 * academic background and what the applicant is looking for, then mails them. Country and year are
 * spinners shown through text views: tapping a text view opens its spinner, and onItemSelected
 * copies the choice back into that view. Pressing send runs checkInputData, which stops at the
 * first invalid field with a dialog. Only when every field passes and a network is available does
 * sendProfile start SendMailTask. That task shows a progress dialog, fills the email template from
 * the same views, sends it, and on success closes the form.
 */
package com.prinevel.aitoolbox.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.common.GATrackingUtils;
import com.prinevel.aitoolbox.common.utils.CommonUtils;
import com.prinevel.aitoolbox.common.utils.MailSender;

import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class JoinUsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Fields
     */
    private ScrollView mScrollView;
    /**
     * The text views display the current choices; the spinners hold them and are what
     * checkInputData and SendMailTask read.
     */
    private TextView tvCountry, tvYearOfBirth, tvIntro;
    private Spinner spCountries, spYears;

    private EditText edtFullName, edtEmailAddress, edtLastestPosition, edtAcademicBackground, edtLookingFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that BaseActivity uses the left-right slide both on
        // entry and in finish.
        mAnimationType = BaseActivity.SLIDE_LEFT_RIGHT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        spCountries = findViewById(R.id.spCountry);
        spCountries.setOnItemSelectedListener(this);

        spYears = findViewById(R.id.spYearOfBirth);
        spYears.setOnItemSelectedListener(this);

        edtAcademicBackground = findViewById(R.id.edtAcademicBackground);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtFullName = findViewById(R.id.edtFullName);
        edtLastestPosition = findViewById(R.id.edtLastestPosition);
        edtLookingFor = findViewById(R.id.edtLookingFor);

        tvCountry = findViewById(R.id.tvCountry);
        tvCountry.setOnClickListener(this);
        tvYearOfBirth = findViewById(R.id.tvYearOfBirth);
        tvYearOfBirth.setOnClickListener(this);

        tvIntro = findViewById(R.id.tvIntro);
        // The introduction is HTML text; LinkMovementMethod makes its links respond to taps.
        tvIntro.setMovementMethod(LinkMovementMethod.getInstance());
        tvIntro.setText(Html.fromHtml(getString(R.string.join_us_introduction)));

        mScrollView = findViewById(R.id.scrollView);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                hideSoftKeyboard();
                // After dropping focus and the keyboard, the event is passed to the scroll view's
                // own handling so that scrolling still works.
                return v.onTouchEvent(event);
            }
        });

        findViewById(R.id.btnSendProfile).setOnClickListener(this);

        // Runs after both spinners have their listeners, so the adapters it sets feed selections
        // straight into onItemSelected.
        bindData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GATrackingUtils.sendScreen(this, getClass().getName());
    }

    @Override
    public void onClick(View v) {
        // Every click, including the send button, first drops focus and hides the keyboard.
        clearFocus();
        hideSoftKeyboard();

        if (v.getId() == R.id.btnSendProfile) {
            checkInputData();
        } else if (v.getId() == R.id.tvCountry) {
            // The text views act as the visible fields; performClick opens the matching spinner's
            // drop-down.
            spCountries.performClick();
        } else if (v.getId() == R.id.tvYearOfBirth) {
            spYears.performClick();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The parent is compared by reference to tell the two spinners apart, and the chosen
        // item's text is mirrored into the matching label.
        if (parent == spCountries) {
            tvCountry.setText(spCountries.getSelectedItem().toString());

        } else if (parent == spYears) {
            tvYearOfBirth.setText(spYears.getSelectedItem().toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks the fields top to bottom and returns at the first failure, showing one dialog and,
     * for text fields, moving focus there. For example, a blank name together with a bad email
     * reports only the name.
     */
    private void checkInputData() {
        // Full name
        if (edtFullName.getText().toString().trim().isEmpty()) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.enter_full_name),
                    null);
            edtFullName.requestFocus();

            return;
        }

        // Email address
        if (!CommonUtils.checkEmailValid(edtEmailAddress.getText().toString().trim())) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.email_is_invalid),
                    null);
            edtEmailAddress.requestFocus();

            return;
        }

        // Country:
        String strCountry = spCountries.getSelectedItem().toString();
        // The spinner's prompt entry is the R.string.country text; picking it, or an empty entry,
        // counts as no choice. The comparison ignores case. No focus is requested because the
        // choice is made through the spinner.
        if (strCountry.isEmpty()
                || strCountry.equalsIgnoreCase(getString(R.string.country))) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.select_country),
                    null);

            return;
        }

        // Year of birth:
        String strYear = spYears.getSelectedItem().toString();
        // Same rule as country, with the R.string.year_of_birth text as the prompt entry.
        if (strYear.isEmpty()
                || strYear.equalsIgnoreCase(getString(R.string.year_of_birth))) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.select_year_of_birth),
                    null);

            return;
        }

        // Latest position
        if (edtLastestPosition.getText().toString().isEmpty()) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.enter_lastest_position),
                    null);
            edtLastestPosition.requestFocus();

            return;
        }

        // Academic background
        if (edtAcademicBackground.getText().toString().isEmpty()) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.enter_academic),
                    null);
            edtAcademicBackground.requestFocus();

            return;
        }

        // Looking for
        if (edtLookingFor.getText().toString().isEmpty()) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    getString(R.string.enter_looking_for),
                    null);
            edtLookingFor.requestFocus();

            return;
        }

        // The network is checked only after every field passes, so validation dialogs still appear
        // while offline.
        if (CommonUtils.checkNetwork(this)) {
            sendProfile();
        } else {
            CommonUtils.showOkDialog(this,
                    getString(R.string.join_us),
                    "No internet connection",
                    null);
        }
    }

    /**
     * SimpleTextAdapter
     */
    class SimpleTextAdapter extends BaseAdapter {
        /**
         * Backs an adapter whose row 0 is a placeholder hidden from the list; the count and
         * indexes still include it.
         */
        private List<String> items;

        public SimpleTextAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // The inflated root is cast to TextView below, so item_text must have a TextView
                // as its root.
                view = LayoutInflater.from(JoinUsActivity.this).inflate(
                        R.layout.item_text, null);
            }

            String item = items.get(i);
            ((TextView) view).setText(item);

            // The first item is a placeholder and is hidden from the list
            AbsListView.LayoutParams params;
            // Layout params are reset on every call, because a recycled view may come from row 0
            // with zero height and GONE; the else branch restores a normal row.
            if (i == 0) {
                view.setVisibility(View.GONE);
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        0);
                params.height = 0;
            } else {
                view.setVisibility(View.VISIBLE);
                params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(params);

            return view;
        }
    }

    private void bindData() {
        // Countries come from a resource array and years from Constants, both shown with the
        // item_text row. Their prompt entries are the values checkInputData rejects.
        spCountries.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text, getResources().getStringArray(R.array.countries)));
        spYears.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text, Constants.getArrayYearOfBirth()));
    }

    private void sendProfile() {

        // Started with no arguments; doInBackground ignores its Message varargs and reads the form
        // views directly.
        new SendMailTask().execute();
    }

    private class SendMailTask extends AsyncTask<Message, Void, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole send.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot dismiss it while the mail is
            // being sent.
            progressDialog = ProgressDialog.show(
                    JoinUsActivity.this, "Please wait", "Sending mail...", true, false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                Toast.makeText(JoinUsActivity.this, "Email has been sent", Toast.LENGTH_LONG).show();
                // On success the form closes through onBackPressed, which plays BaseActivity's
                // exit slide; on failure the form stays filled so the user can retry.
                onBackPressed();
            } else {
                Toast.makeText(JoinUsActivity.this, "Email has not been sent", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected Boolean doInBackground(Message... messages) {
            // Starts as true; any exception, whether a MessagingException or anything else, turns
            // it to false.
            boolean result = true;
            try {
                String template = getString(R.string.join_us_email_template);
                // Each {Name} placeholder in the template is replaced by the matching field, with
                // every occurrence replaced. Name, email and looking-for are trimmed; the other
                // values are used as entered.
                String body = template.replace("{FullName}", edtFullName.getText().toString().trim())
                        .replace("{EmailAddress}", edtEmailAddress.getText().toString().trim())
                        .replace("{Country}", spCountries.getSelectedItem().toString())
                        .replace("{YOB}", spYears.getSelectedItem().toString())
                        .replace("{LastestPosition}", edtLastestPosition.getText().toString())
                        .replace("{AcademicBackground}", edtAcademicBackground.getText().toString())
                        .replace("{LookingFor}", edtLookingFor.getText().toString().trim());

                MailSender sender = new MailSender("mailer.account", "YOUR_MAIL_PASSWORD");
                // Sent with a fixed subject to a fixed recipient; the fourth argument is passed as
                // null.
                sender.sendMail("New Job Application from Acme Inspectors App",
                        body,
                        "hr@mail.example",
                        null);
            } catch (MessagingException mex) {
                result = false;
                mex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }
    }
}
