/*
 * Starts the application declared in the manifest through its launcher activity, the same way a
 * device would. It gives the start-up's background work time to finish, then prints the activation
 * state, contact phone, device ID and visible home-screen words. The home screen is also saved as
 * a PNG.
 */
package com.prisalin.shenqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the manifest's application and launcher activity, lets the
 * start-up's checks run, prints the home screen's words and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The application object is the one named in the manifest, so it is cast to MyApp.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and the first layout.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // The first idle runs start-up callbacks. The sleep lets the database threads finish. The
        // second idle delivers what those threads posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        System.out.println("Activated: " + app.bActived + ", contact phone: " + app.sTel + ", device: " + app.sDeviceID);

        // The decor view includes the whole window, so the drawing shows what a user would see.
        View screen = home.getWindow().getDecorView();
        System.out.println("Home screen: " + String.join(" ", AppTest.words(screen)));
        // Native graphics mode is what makes drawing into this bitmap produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/home.png");
    }
}
