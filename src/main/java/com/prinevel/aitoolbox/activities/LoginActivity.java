/*
 * Runs the login screen. If the stored preferences already hold a user name, it opens MainActivity
 * right away; otherwise it shows the form. Login sends the user name and password as headers of an
 * HTTPS GET to the login URL. A JSON object reply has its first name, last name and email saved,
 * then the user name, and the app is opened. Failures show a dialog whose text depends on whether
 * the status equals HTTP_AUTHENTICATION_FAILED. The join and help links open JoinUsActivity and an
 * email chooser.
 */
package com.prinevel.aitoolbox.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.common.GATrackingUtils;
import com.prinevel.aitoolbox.common.utils.CommonUtils;
import com.prinevel.aitoolbox.common.utils.HttpsAsyncHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fields
     */
    private EditText edtUsername, edtPasswd;
    /**
     * Twenty seconds, in milliseconds, passed to the client's setTimeout.
     */
    private static final int CONNECTION_TIME_OUT = 20 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user name marks an existing login. The early return skips setContentView, so
        // the form is never built and its fields stay null.
        if (mPrefs.contains(Constants.USER_NAME)) {
            gotoApp();
            return;
        }
        setContentView(R.layout.activity_login);

        findViewById(R.id.tvJoinAI).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvNeedHelp).setOnClickListener(this);
        // Tapping the background outside the fields hides the keyboard.
        findViewById(R.id.rootLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        edtUsername = findViewById(R.id.edtUserName);
        edtPasswd = findViewById(R.id.edtPassword);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GATrackingUtils.sendScreen(this, getClass().getName());
    }


    public void login() {

        // Saved details are cleared before validation, so any failed or unfinished attempt leaves
        // no user stored and onCreate will show the form next time.
        mPrefs.edit().clear().commit();

        final String username = edtUsername.getText().toString().trim();
        if (username.isEmpty()) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.log_in_missing_username),
                    getString(R.string.enter_username),
                    null);

            return;
        }

        // The password is kept as typed, without trimming, unlike the user name.
        final String passwd = edtPasswd.getText().toString();
        if (passwd.isEmpty()) {
            CommonUtils.showOkDialog(this,
                    getString(R.string.log_in_missing_password),
                    getString(R.string.enter_password),
                    null);

            return;
        }

        AsyncHttpClient client = new HttpsAsyncHttpClient();
        client.setTimeout(CONNECTION_TIME_OUT);
        try {
            client.addHeader("login", username);
            client.addHeader("password", passwd);
            client.get(this, Constants.getLoginUrl(), new JsonHttpResponseHandler() {
                // Created together with the handler and shown in onStart, when the request begins;
                // the success and failure paths both dismiss it.
                ProgressDialog progressDialog = new ProgressDialog(
                        LoginActivity.this);

                @Override
                public void onStart() {
                    super.onStart();

                    progressDialog.setMessage("Logging in...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e(LoginActivity.class.getName(), response.toString());
                    progressDialog.dismiss();

                    // save the user details
                    try {
                        Log.e("", response.toString());
                        // A missing key makes getString throw a JSONException, which skips the
                        // saves below and falls through to the failure dialog.
                        String firstName = response.getString("firstName");
                        String lastName = response.getString("lastName");
                        String email = response.getString("email");

                        // Values that CommonUtils.stringIsValid rejects are stored as empty
                        // strings, so each key is always present after a parsed reply.
                        mPrefs.edit()
                                .putString(
                                        Constants.FIRST_NAME,
                                        CommonUtils
                                                .stringIsValid(firstName) ? firstName
                                                : "").commit();
                        mPrefs.edit()
                                .putString(
                                        Constants.LAST_NAME,
                                        CommonUtils
                                                .stringIsValid(lastName) ? lastName
                                                : "").commit();
                        mPrefs.edit()
                                .putString(Constants.EMAIL,
                                        CommonUtils
                                                .stringIsValid(email) ? email
                                                : "").commit();
                        // Written after the other details; this is the key onCreate checks to skip
                        // the login form.
                        mPrefs.edit()
                                .putString(Constants.USER_NAME,
                                        username).commit();
                        gotoApp();
                        // Returning here skips the failure dialog below, which is reached only
                        // when parsing or saving threw.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                    }

                    // display default message
                    CommonUtils.showOkCancelDialog(
                            LoginActivity.this,
                            getString(R.string.log_in_failed),
                            getString(R.string.log_in_failed_plase_try_again),
                            null);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString,
                            throwable);
                    progressDialog.dismiss();

                    // An authentication failure gets the plain retry message; any other status,
                    // including a timeout, gets the server-error message.
                    if (statusCode == Constants.HTTP_AUTHENTICATION_FAILED) {
                        CommonUtils.showOkCancelDialog(
                                LoginActivity.this,
                                getString(R.string.log_in_failed),
                                getString(R.string.log_in_failed_plase_try_again),
                                null);
                    } else {
                        CommonUtils.showOkCancelDialog(
                                LoginActivity.this,
                                getString(R.string.log_in_failed),
                                getString(R.string.log_in_failed_500_plase_try_again),
                                null);
                    }
                }

                // A failure whose body is JSON, or that has no body, arrives here; it gets the
                // same dismissal and dialog as the plain-text one above.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(),
                            throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONArray errorResponse) {
                    onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(),
                            throwable);
                }
            });
        } catch (Exception ex) {
            // An exception while setting up the request is only printed; no dialog is shown.
            ex.printStackTrace();
        }
    }

    private void gotoApp() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here keeps Back in MainActivity from returning to the login screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvJoinAI) {
            startActivity(new Intent(this, JoinUsActivity.class));
        } else if (v.getId() == R.id.btnLogin) {
            // Login starts only when CommonUtils.checkNetwork returns true; this branch does
            // nothing else otherwise.
            if (CommonUtils.checkNetwork(this)) {
                login();
            }
        } else if (v.getId() == R.id.tvNeedHelp) {
            Intent email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email; when none can
            // take it, the ActivityNotFoundException below shows a toast.
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"hr@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "I need help with Acme Toolbox App");
            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
