/*
 * Drives the join-us form under Robolectric against an in-process GreenMail SMTP server. The tests
 * cover the order in which fields are validated, the mail sent for a complete form, and what
 * happens when sending fails. Each test gets a fresh server and a fresh activity from open().
 * open() points the JavaMail host and port system properties at the server before it builds the
 * activity, and stopSmtp() shuts the server down after every test.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.prinevel.aitoolbox.activities.JoinUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

public class JoinUsTest extends AppTestCase {

    private GreenMail smtp;
    private Activity activity;

    @Before
    public void open() {
        // Port 0 lets the server take any free port, so the real port is read back after start()
        // to fill mail.smtp.port.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
        smtp.start();
        // Creates an account on the server with this login and password.
        smtp.setUser("mailer.account", "YOUR_MAIL_PASSWORD");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        // The activity is built last, after the system properties already name this server's host
        // and port.
        activity = Robolectric.buildActivity(JoinUsActivity.class).setup().get();
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void pick(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
    }

    /**
     * Clicks Send and returns the dialog text that dialogAfterClick reports, which is where each
     * validation message appears.
     */
    private String send() throws InterruptedException {
        return dialogAfterClick(activity, R.id.btnSendProfile);
    }

    /**
     * Fills every field with a valid value. The full name keeps its surrounding spaces, and
     * sendFailureToastsAndKeepsTheForm checks that the field still holds them exactly after a
     * failed send.
     */
    private void fillForm() {
        type(R.id.edtFullName, "  Ann Lee ");
        type(R.id.edtEmailAddress, "ann@mail.example");
        pick(R.id.spCountry, 2);
        pick(R.id.spYearOfBirth, 11);
        type(R.id.edtLastestPosition, "QC inspector");
        type(R.id.edtAcademicBackground, "Textiles");
        type(R.id.edtLookingFor, "Field work");
    }

    @Test
    public void eachFieldIsCheckedInOrder() throws Exception {
        // Fields are checked from top to bottom. With everything empty the name error comes first,
        // and filling each field in turn moves the error to the next one, ending at the
        // looking-for field, which stays empty.
        assertEquals(activity.getString(R.string.enter_full_name), send());
        type(R.id.edtFullName, "Ann Lee");
        assertEquals(activity.getString(R.string.email_is_invalid), send());
        type(R.id.edtEmailAddress, "ann@mail.example");
        assertEquals(activity.getString(R.string.select_country), send());
        pick(R.id.spCountry, 2);
        assertEquals(activity.getString(R.string.select_year_of_birth), send());
        pick(R.id.spYearOfBirth, 11);
        assertEquals(activity.getString(R.string.enter_lastest_position), send());
        type(R.id.edtLastestPosition, "QC inspector");
        assertEquals(activity.getString(R.string.enter_academic), send());
        type(R.id.edtAcademicBackground, "Textiles");
        assertEquals(activity.getString(R.string.enter_looking_for), send());
    }

    @Test
    public void completeFormIsMailedThenTheFormCloses() throws Exception {
        fillForm();
        activity.findViewById(R.id.btnSendProfile).performClick();
        // The result toast does not appear at once after the click, so the test waits until a
        // toast exists before it checks the text and the finishing state.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email has been sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // This test sends only one mail, so index 0 is that message.
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("hr@mail.example", mail.getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(mail);
        // The country is read back from the spinner rather than written out, because the test does
        // not fix which name sits at position 2.
        String country = ((Spinner) activity.findViewById(R.id.spCountry)).getSelectedItem().toString();
        // "30" is the value the body is expected to carry for the year picked at spinner position
        // 11.
        for (String value : new String[]{"Ann Lee", "ann@mail.example", country, "30", "QC inspector",
                "Textiles", "Field work"}) {
            assertTrue(value + " in " + body, body.contains(value));
        }
        // The body must contain no brace at all, so any unfilled {...} marker left in the text
        // fails the test.
        assertFalse(body.contains("{"));
    }

    @Test
    public void sendFailureToastsAndKeepsTheForm() throws Exception {
        // Stopping the server before the click makes the connection fail. That must give the
        // failure toast and leave the activity open with the input exactly as typed.
        smtp.stop();
        fillForm();
        activity.findViewById(R.id.btnSendProfile).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email has not been sent", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("  Ann Lee ", ((EditText) activity.findViewById(R.id.edtFullName)).getText().toString());
    }
}
