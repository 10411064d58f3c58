/*
 * Resolves the package's launcher activity through the package manager and builds it with that
 * same intent, so it starts as a launcher would start it. After Screens.idle it reads the action
 * bar title, the grid's span count and each laid-out thumbnail's size. It then draws the whole
 * window into a bitmap and writes it out as a PNG.
 */
package com.mivorio.dev623844.app704510;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, as a launcher would: `mvn -B -q test -Dtest=StartApp`.
 * Prints what the launcher screen shows and writes a picture of it to target/screen.png. Not part
 * of the test run: its name matches none of surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) takes the first match, and it throws if the manifest declares no launcher
        // activity in this package.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Setting the class name makes the intent explicit, so the activity built below receives
        // exactly what a launcher would send.
        launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        Screens.idle();

        System.out.println("Started " + launcher.activityInfo.name);
        // The cast needs the launcher activity to be an AppCompatActivity with a support action
        // bar; otherwise this throws.
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println("Columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery114110_photo_index_files);
        // Child i is paired with array entry i, which holds only while the freshly opened grid
        // starts at its first item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Screens.awaitImage(thumbnail);
            System.out.println("Thumbnail " + i + ": " + thumbnails[i] + ", "
                    + thumbnail.getWidth() + "x" + thumbnail.getHeight() + " px");
        }

        View window = activity.getWindow().getDecorView();
        // The qualifiers make the screen 360x640 dp at xhdpi, twice that in pixels: 720x1280.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // A software canvas gives real pixels here only because the class runs in native graphics
        // mode.
        window.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
