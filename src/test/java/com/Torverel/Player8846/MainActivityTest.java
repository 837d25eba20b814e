/*
 * Checks MainActivity under Robolectric, with MediaStoreStub registered for the "media" authority
 * so that the video query lists the files of a temporary folder. One test grants the permission up
 * front and checks the listing and the started intent. The other checks that nothing is listed
 * until a grant.
 */
package com.Torverel.Player8846;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import media.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The files are created out of name order. The stub sorts them, so "a clip" is row 0 and
        // "b" is row 1, with extensions dropped from the titles.
        folder.newFile("b.mkv");
        folder.newFile("a clip.mp4");
        // This must be set before any activity is built, because the stub reads the property on
        // each query.
        System.setProperty("videos", folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    @Test
    public void listsTheVideosAndOpensTheTappedOne() {
        // Granting before the build makes onCreate take the load-at-once branch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = main.findViewById(R.id.listview);
        assertEquals(2, listView.getCount());
        assertEquals("a clip", listView.getItemAtPosition(0));
        assertEquals("b", listView.getItemAtPosition(1));
        assertEquals(new File(folder.getRoot(), "b.mkv").getAbsolutePath(), MainActivity.vedio.get(1).getPath());

        // Tapping row 1 must start the player with 1 as the "path" extra.
        listView.performItemClick(null, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("path", -1));
    }

    @Test
    public void listsNothingUntilThePermissionIsGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = main.findViewById(R.id.listview);
        // No grant was given, so onCreate must have asked. The asked permission is
        // READ_MEDIA_VIDEO because the run reports SDK 33 or newer.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, asked[0]);

        // A denial leaves the list empty. A later grant for the same request loads both files.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, listView.getCount());
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, listView.getCount());
    }
}
