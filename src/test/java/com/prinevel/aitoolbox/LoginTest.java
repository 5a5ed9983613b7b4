/*
 * Tests the login screen against a local HTTPS sign-in server that starts fresh for each test with
 * two accounts: one answers with first name, last name and e-mail, and one answers with no names.
 * The tests cover launch routing by stored user name, saving the names from a good answer, the
 * dialog for each kind of failure, host-name checking in HttpsSSLSocketFactory, and the need-help
 * link. Before each test, login.url is set from the port the server picked, so the activity's
 * requests go to it.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prinevel.aitoolbox.activities.LoginActivity;
import com.prinevel.aitoolbox.activities.MainActivity;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.common.utils.HttpsSSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLException;

import signin.SignInServer;

public class LoginTest extends AppTestCase {

    private SignInServer server;

    @Before
    public void startSignInServer() throws Exception {
        // The second account answers without any name fields, and the login screen treats that
        // answer as a failure.
        server = new SignInServer(0, "target/signin.p12", "changeit",
                "inspector=secret,Jordan,Lee,jordan@mail.example", "nameless=secret");
        System.setProperty("login.url", "https://127.0.0.1:" + server.getPort() + "/sso-server/auth");
    }

    @After
    public void stopSignInServer() {
        server.stop();
    }

    /**
     * Builds LoginActivity with the package's launcher intent, as the system does when the icon is
     * tapped.
     */
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.prinevel.aitoolbox");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and returns what dialogAfterClick reports after the click. It returns null
     * when the login goes through without a dialog.
     */
    private static String logIn(Activity activity, String user, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        return dialogAfterClick(activity, R.id.btnLogin);
    }

    @Test
    public void launcherShowsLoginThenGoesStraightToMainForAStoredUser() {
        Activity login = launch();
        assertNotNull(login.findViewById(R.id.edtUserName));
        assertTrue(!login.isFinishing());

        // Once a user name is stored, the next launch finishes at once and starts MainActivity
        // without showing the form.
        prefs().edit().putString(Constants.USER_NAME, "inspector").commit();
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodCredentialsSaveTheNamesAndOpenMain() throws Exception {
        Activity activity = launch();
        // The spaces around the user name are trimmed, so the stored name is the bare "inspector".
        assertNull(logIn(activity, " inspector ", "secret"));
        assertEquals("inspector", prefs().getString(Constants.USER_NAME, null));
        assertEquals("Jordan", prefs().getString(Constants.FIRST_NAME, null));
        assertEquals("Lee", prefs().getString(Constants.LAST_NAME, null));
        assertEquals("jordan@mail.example", prefs().getString(Constants.EMAIL, null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFieldsRefusalServerErrorsAndAnswersWithoutNamesShowTheirDialogs() throws Exception {
        Activity activity = launch();
        // A name made only of blanks counts as missing, just like an empty one.
        assertEquals(activity.getString(R.string.enter_username), logIn(activity, " ", "secret"));
        assertEquals(activity.getString(R.string.enter_password), logIn(activity, "inspector", ""));
        assertEquals(activity.getString(R.string.log_in_failed_plase_try_again),
                logIn(activity, "inspector", "wrong"));
        assertEquals(activity.getString(R.string.log_in_failed_plase_try_again),
                logIn(activity, "nameless", "secret"));
        // Pointing login.url at a path the server does not handle gives the server-error dialog,
        // not the refusal dialog.
        System.setProperty("login.url", "https://127.0.0.1:" + server.getPort() + "/sso-server/none");
        assertEquals(activity.getString(R.string.log_in_failed_500_plase_try_again),
                logIn(activity, "inspector", "secret"));
        // With the server stopped, the connection itself fails, and that case shares the
        // server-error message.
        server.stop();
        assertEquals(activity.getString(R.string.log_in_failed_500_plase_try_again),
                logIn(activity, "inspector", "secret"));
        // None of the failed attempts stored a user or left the screen.
        assertTrue(!prefs().contains(Constants.USER_NAME));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void connectionsThroughAProxyTunnelCheckTheServersNameAgainstItsCertificate() throws Exception {
        // The trust store is empty, yet the first connection succeeds, so the factory does not use
        // it to check the certificate chain. The second call differs only in the host name, so its
        // SSLException comes from matching that name against the certificate.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        HttpsSSLSocketFactory factory = new HttpsSSLSocketFactory(trustStore);
        // The final true is autoClose, so closing the TLS socket also closes the plain socket
        // underneath it.
        factory.createSocket(new Socket("127.0.0.1", server.getPort()), "127.0.0.1", server.getPort(), true).close();
        try {
            factory.createSocket(new Socket("127.0.0.1", server.getPort()), "signin.example", server.getPort(), true);
            fail("a certificate for another host was accepted");
        } catch (SSLException expected) {
        }
    }

    @Test
    public void needHelpOffersEmailToHrOrToastsWithoutAnEmailApp() {
        Activity activity = launch();
        activity.findViewById(R.id.tvNeedHelp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"hr@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // checkActivities(true) makes startActivity fail when no activity matches the intent, as
        // on a device without an e-mail app, so the second click takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tvNeedHelp).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
