package com.pelvatro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pelvatro.chat.ChatFragment;
import com.pelvatro.loaders.ChatLoader;
import com.pelvatro.standin.ChatStandIn;
import com.pelvatro.standin.FormsStandIn;
import com.pelvatro.tasks.FormSubmitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test; surefire excludes it from a plain "mvn test"):
 * <pre>mvn test -Dtest=Start</pre>
 * Starts the app as Android does, under Robolectric: the API, chat and forms stand-ins on 127.0.0.1,
 * the PelvaTroApplication of the manifest, then the manifest's launcher activity; waits for its first
 * load, prints the visible text of the screen and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Robolectric has already run the application's onCreate, which set the shipped API host.
        StandIn.start();
        ChatStandIn chat = ChatStandIn.start();
        ChatFragment.setChatUrl(chat.getSocketUrl());
        ChatLoader.setHistoryUrl(chat.getHistoryUrl());
        FormSubmitTask.setFormsUrl(FormsStandIn.start().getFormsUrl());

        PelvaTroApplication app = (PelvaTroApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The first load is done when no spinner is left on screen (at most 20 s).
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 2000 && (i < 50 || spinnerShown(root)); i++) {
            StandIn.idle();
            Thread.sleep(10);
        }

        StringBuilder text = new StringBuilder();
        StandIn.collect(root, text);
        System.out.println("---- " + launcher.getSimpleName() + " ----");
        System.out.println(text);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + file.getAbsolutePath());
    }

    private static boolean spinnerShown(View view) {
        if (!view.isShown()) return false;
        if (view instanceof ProgressBar) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinnerShown(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
