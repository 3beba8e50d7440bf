/*
 * Runs the app end to end inside Robolectric as a manual tool rather than a check. Control passes
 * through AppDriver: it starts the server, launches the launcher activity and, given credentials,
 * registers and relaunches. The screen that ends up shown is then dumped as text and as a rendered
 * PNG. The server lives in AppDriver's static field and is stopped in finally, so every outcome
 * releases it.
 */
package com.duowan.privacycircle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README, "Start the app"): `mvn -o -q test -Dtest=StartApp`, optionally with
 * -Dphone=... -Dpassword=... . It starts the stand-in server on the app's server_address, launches
 * the app through the launcher intent, prints the texts of the first screen and writes a PNG of it
 * to target/. With a phone and password it first registers through the app's screens (the server
 * keeps nothing between runs), then launches the app again, now logged in: the home.
 * Not a test: its name keeps it out of the normal `mvn test` run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServer(false);
        try {
            Activity screen = AppDriver.launch();
            String phone = System.getProperty("phone");
            String password = System.getProperty("password");
            // Both properties are needed; with only one of them the run just prints the first
            // screen.
            if (phone != null && password != null) {
                // register returns the intent the app started after registering, and only its
                // short class name is reported.
                String after = AppDriver.register(screen, phone, password).getComponent().getShortClassName();
                System.out.println("Registered and logged in as " + phone + " (the app then starts " + after + ")");
                screen = AppDriver.launch();
                // When a login is saved, the launcher activity finishes itself and starts another
                // one. So the next started activity is the one printed.
                if (screen.isFinishing()) {
                    screen = AppDriver.next();
                }
            }
            print(screen);
        } finally {
            // In finally so that a failed launch or registration still stops the server.
            AppDriver.server.stop();
        }
    }

    private static void print(Activity screen) throws Exception {
        View window = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(window)) {
            System.out.println("  " + text);
        }
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Named after the activity class, so a later run overwrites the picture of the same
        // screen; the target directory must already exist.
        File file = new File("target", screen.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
