package com.zenvivex.shopping.lite.allinone.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (see README): launches the manifest's
 * MAIN/LAUNCHER activity, lets it run on to the screen that it opens, prints that screen's visible
 * texts and saves a PNG of it as target/launch-N.png. -Dlaunches=N launches N times in one run, so
 * that a launch shows what the previous one saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Robolectric does not start manifest providers; Picasso needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenvivex.shopping.lite.allinone.shop.com.squareup.picasso");
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (int launch = 1; launch <= Integer.getInteger("launches", 1); launch++) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(intent);
            Intent next = null;
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
                if (next == null && ShadowToast.getLatestToast() != null) {
                    System.out.println("Launch " + launch + ": toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
                    return;
                }
                Thread.sleep(20);
            }
            if (next == null) {
                throw new IllegalStateException("Launch " + launch + ": no screen opened");
            }
            Activity screen = start(next);
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            System.out.println("Launch " + launch + ": " + screen.getClass().getSimpleName() + " shows:");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch-" + launch + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
            // Lets the background refresh finish, so that the next launch finds what it saved.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
