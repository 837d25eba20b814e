package com.Torverel.Player8846;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerActivityTest {
    MyPlayerActivity player;
    VideoView videoView;
    ShadowVideoView video;

    @Before
    public void setUp() {
        MainActivity.vedio = new ArrayList<>(Arrays.asList(
                new Video("/v/a.mp4", "a"), new Video("/v/b.mp4", "b"), new Video("/v/c.mp4", "c")));
        open(new Intent().putExtra("path", 1));
    }

    void open(Intent intent) {
        player = Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
        videoView = player.findViewById(R.id.videoView);
        video = shadowOf(videoView);
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    RelativeLayout.LayoutParams videoParams() {
        return (RelativeLayout.LayoutParams) player.findViewById(R.id.videoView).getLayoutParams();
    }

    void assertPlaying(String path, String title) {
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(title, text(R.id.title));
    }

    @Test
    public void opensTheGivenEntryOrTheFirst() {
        assertPlaying("/v/b.mp4", "b");
        assertEquals(View.VISIBLE, visibility(R.id.relative));
        DisplayMetrics dm = player.getResources().getDisplayMetrics();
        assertEquals((int) (350 * dm.density), videoParams().height);
        assertEquals(40, videoParams().leftMargin);

        open(new Intent());
        assertPlaying("/v/a.mp4", "a");
    }
}
