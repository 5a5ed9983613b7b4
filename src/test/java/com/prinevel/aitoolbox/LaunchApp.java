/*
 * Runs the app's launcher activity once under Robolectric with native graphics, so the decor view
 * can really be drawn to a bitmap. login.url is built from the port the local HTTPS sign-in server
 * picked, so any login request the first screen makes goes to that server and its single account.
 */
package com.prinevel.aitoolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import signin.SignInServer;

/**
 * The start (README): does the host's part. It starts the sign-in stand-in, launches the
 * manifest's launcher intent and saves what the screen shows as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        SignInServer server = new SignInServer(0, "target/signin.p12", "changeit",
                "inspector=secret,Jordan,Lee,jordan@mail.example");
        System.setProperty("login.url", "https://127.0.0.1:" + server.getPort() + "/sso-server/auth");

        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is resolved from the manifest at run time, so the test follows
        // whichever activity the manifest marks as the entry point.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup() has laid it out. Drawing the decor
        // view rather than the content view captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
