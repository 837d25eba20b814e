package com.Torverel.Player8846;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import media.MediaStoreStub;

/**
 * The start, run by JUnitCore under Robolectric (not a test: mvn test does not pick it up). It does
 * the host's part: registers the media store stand-in, grants the read permission, starts
 * MainActivity from the launch intent, prints the listed titles, taps entry -Dpick=N and opens the
 * player with the intent that MainActivity started, then prints the title that the player shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView listView = main.findViewById(R.id.listview);
        for (int i = 0; i < listView.getCount(); i++) {
            System.out.println(listView.getItemAtPosition(i));
        }
        int pick = Integer.getInteger("pick", 0);
        listView.performItemClick(null, pick, pick);
        Intent started = shadowOf(main).getNextStartedActivity();
        MyPlayerActivity player = Robolectric.buildActivity(MyPlayerActivity.class, started).setup().get();
        System.out.println("Playing: " + ((TextView) player.findViewById(R.id.title)).getText());
    }
}
