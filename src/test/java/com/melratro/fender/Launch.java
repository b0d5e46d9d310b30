package com.melratro.fender;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melratro.fender.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a user would (not a test): from the launcher, or with -Dlink=URL as Android delivers a VIEW link.
 * Prints each activity that it reaches with the texts it shows, and saves the last screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Activity last = Screens.follow(intent, 30000, activity -> {
            Screens.waitFor(() -> false, 2000);
            System.out.println("== " + activity.getClass().getSimpleName());
            for (String text : Screens.texts(activity)) {
                System.out.println("   " + text);
            }
        });
        File png = new File("target/screen.png");
        Screens.savePng(last, png);
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
