/*
 * Drives MyPlayerActivity under Robolectric. setUp puts three entries into MainActivity.vedio and
 * opens the player on index 1 through the "path" extra. Each test then acts through the views and
 * the VideoView's listeners, and checks the shadow's path and state, the texts, the visibilities
 * and the icons. Decoder is a MediaPlayer subclass whose answers each test sets, and it is handed
 * to the prepared and info listeners. Timed behaviour is checked by sleeping on the test thread
 * and then idling the main looper, so that work the player posted gets to run.
 */
package com.Torverel.Player8846;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerActivityTest {
    MyPlayerActivity player;
    VideoView videoView;
    ShadowVideoView video;

    /** Answers the player's questions as a decoder with these tracks would, and records selectTrack. */
    static class Decoder extends MediaPlayer {
        /**
         * A selected value of -1 means selectTrack was never called. reads counts
         * getCurrentPosition calls, which shows whether a polling loop still queries this decoder.
         */
        int duration, position, reads, selected = -1;
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[0];

        @Override public int getDuration() { return duration; }
        @Override public int getCurrentPosition() { reads++; return position; }
        @Override public MediaPlayer.TrackInfo[] getTrackInfo() { return tracks; }
        @Override public void selectTrack(int index) { selected = index; }
    }

    /**
     * Calls the (int, MediaFormat) constructor by reflection. A null language leaves KEY_LANGUAGE
     * unset, which differs from setting it to an empty string.
     */
    static MediaPlayer.TrackInfo track(int type, String language) {
        MediaFormat format = new MediaFormat();
        if (language != null) {
            format.setString(MediaFormat.KEY_LANGUAGE, language);
        }
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }

    @Before
    public void setUp() {
        // Each test starts from exactly these three entries, which the wrap-around and path checks
        // depend on.
        MainActivity.vedio = new ArrayList<>(Arrays.asList(
                new Video("/v/a.mp4", "a"), new Video("/v/b.mp4", "b"), new Video("/v/c.mp4", "c")));
        open(new Intent().putExtra("path", 1));
    }

    /**
     * Reassigns player, videoView and video, so later helpers and assertions see the newly built
     * activity.
     */
    void open(Intent intent) {
        player = Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
        videoView = player.findViewById(R.id.videoView);
        video = shadowOf(videoView);
    }

    void click(int id) {
        player.findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    /**
     * Reads the resource id the button's drawable was created from, as recorded by Robolectric's
     * shadow, so icons can be compared by id.
     */
    int image(int id) {
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    RelativeLayout.LayoutParams videoParams() {
        return (RelativeLayout.LayoutParams) player.findViewById(R.id.videoView).getLayoutParams();
    }

    /**
     * START means playback was started after the path was set, and the title must follow the same
     * entry.
     */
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
        // The expected height is 350 dp converted with the display density. The left margin, by
        // contrast, is 40 raw pixels.
        assertEquals((int) (350 * dm.density), videoParams().height);
        assertEquals(40, videoParams().leftMargin);

        // Without a "path" extra, the player must fall back to index 0.
        open(new Intent());
        assertPlaying("/v/a.mp4", "a");
    }

    @Test
    public void playOrPauseTogglesPlaybackAndIcon() {
        click(R.id.playorpause);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, image(R.id.playorpause));
        click(R.id.playorpause);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.ic_pause_black_24dp, image(R.id.playorpause));
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        // From index 1, next goes to 2 and then wraps to 0. Previous then wraps from 0 back to 2,
        // and then goes to 1.
        click(R.id.next);
        assertPlaying("/v/c.mp4", "c");
        click(R.id.next);
        assertPlaying("/v/a.mp4", "a");
        click(R.id.perv);
        assertPlaying("/v/c.mp4", "c");
        click(R.id.perv);
        assertPlaying("/v/b.mp4", "b");
    }

    @Test
    public void theEndOfAVideoPlaysTheNext() {
        // The completion listener is given null, so it must advance without using its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertPlaying("/v/c.mp4", "c");
    }

    @Test
    public void lockAndUnlockSwapTheControlRows() {
        click(R.id.lock);
        assertEquals(View.VISIBLE, visibility(R.id.linearlayoutlock));
        assertEquals(View.INVISIBLE, visibility(R.id.lineralayoutwithoutlock));
        click(R.id.unlocked);
        assertEquals(View.INVISIBLE, visibility(R.id.linearlayoutlock));
        assertEquals(View.VISIBLE, visibility(R.id.lineralayoutwithoutlock));
    }

    @Test
    public void fullScreenFillsTheScreenInEitherOrientationAndGoesBack() {
        DisplayMetrics dm = new DisplayMetrics();
        for (int orientation : new int[]{ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}) {
            player.setRequestedOrientation(orientation);
            // Metrics are read after each orientation request, so the expected full-screen size
            // matches the current orientation.
            player.getWindowManager().getDefaultDisplay().getMetrics(dm);
            click(R.id.sizeorback);
            assertEquals(dm.widthPixels, videoParams().width);
            assertEquals(dm.heightPixels, videoParams().height);
            assertEquals(R.drawable.ic_fullscreen_exit_black_24dp, image(R.id.sizeorback));
            click(R.id.sizeorback);
            // Leaving full screen restores the 350 dp height and the enter-full-screen icon.
            assertEquals((int) (350 * dm.density), videoParams().height);
            assertEquals(R.drawable.ic_fullscreen_black_24dp, image(R.id.sizeorback));
        }
    }

    @Test
    public void orientationSwitchesBetweenPortraitAndLandscape() {
        // The first click must request portrait, and each later click flips between the two
        // orientations.
        click(R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void seekBarFollowsPlaybackAndOnlyADragSeeks() throws Exception {
        SeekBar seekBar = player.findViewById(R.id.progressBar);
        Decoder first = new Decoder();
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. The expected text "1:02:05" has no zero
        // padding on the hour.
        first.duration = 3725000;
        video.getOnPreparedListener().onPrepared(first);
        assertEquals("1:02:05", text(R.id.end));
        Decoder decoder = new Decoder();
        // 754000 ms is 754 s, or 12 min 34 s, giving "12:34". This second prepare must also reset
        // the seek bar's max to the new duration in milliseconds.
        decoder.duration = 754000;
        decoder.position = 65000;
        video.getOnPreparedListener().onPrepared(decoder);
        assertEquals(754000, seekBar.getMax());
        assertEquals("12:34", text(R.id.end));
        // The sleep lets the polling tick come due, and idling runs it. A position of 65000 ms
        // shows as "01:05", with minutes padded to two digits when there is no hour.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:05", text(R.id.start));
        assertEquals(65000, seekBar.getProgress());
        // After another tick, first must not have been read again, which shows the loop queries
        // only the most recently prepared decoder.
        first.reads = 0;
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.reads);

        // A progress change made from code is not a user change, so no seek must follow and the
        // position stays 0.
        seekBar.setProgress(1000);
        assertEquals(0, videoView.getCurrentPosition());
        // Calling setProgressInternal with fromUser true acts like a drag, which must seek the
        // VideoView to 2000.
        ReflectionHelpers.callInstanceMethod(seekBar, "setProgressInternal", ClassParameter.from(int.class, 2000),
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        assertEquals(2000, videoView.getCurrentPosition());
        // Going back here keeps the polling loop from running past the end of the test.
        player.onBackPressed();
    }

    @Test
    public void overlayShowsOnATapForFiveSecondsAndOnEachChangeOfVideo() throws Exception {
        View overlay = player.findViewById(R.id.relative);
        // The overlay is hidden first, so the check after next proves that changing the video
        // shows it again.
        overlay.setVisibility(View.INVISIBLE);
        click(R.id.next);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        overlay.setVisibility(View.INVISIBLE);
        long tapped = System.currentTimeMillis();
        click(R.id.textView21);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Idles in steps of 100 ms for up to 7 s until the overlay hides. The check below then
        // requires that it stayed visible for at least 5 s after the tap.
        while (overlay.getVisibility() == View.VISIBLE && System.currentTimeMillis() - tapped < 7000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(System.currentTimeMillis() - tapped >= 5000);
    }

    @Test
    public void audioTracksAreListedAndThePickedOneSelected() {
        Decoder decoder = new Decoder();
        // Five tracks: index 0 is video, 1 is audio with no language, 2 is audio with "", 3 is
        // timed text in "fra", and 4 is audio in "fra".
        decoder.tracks = new MediaPlayer.TrackInfo[]{
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, null),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, null),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, ""),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "fra"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fra")};
        // Takes the info listener the player installed on the VideoView from its private field.
        // Track info is gathered here on two info events, and the later count check shows that
        // this does not add duplicates.
        MediaPlayer.OnInfoListener collect = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        collect.onInfo(decoder, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        collect.onInfo(decoder, MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);

        // Opening the audio dialog must pause playback.
        click(R.id.audio);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview12);
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add((String) list.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("Default", "English", "fra", "fra"), labels);

        // Picking row 2 must close the dialog and resume playback. The choice is applied on the
        // next rendering start, as selectTrack(4), an index into the decoder's full track array.
        list.performItemClick(null, 2, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaPlayer.OnInfoListener select = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        select.onInfo(decoder, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(4, decoder.selected);

        // After switching video and a new rendering start, the dialog must still list four entries
        // and no more.
        click(R.id.next);
        select.onInfo(decoder, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        click(R.id.audio);
        assertEquals(4, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview12)).getCount());
    }

    @Test
    public void backStopsPlaybackAndThePollingLoopAndFinishes() throws Exception {
        Decoder decoder = new Decoder();
        // Preparing with a decoder gives the polling loop a player to read before back is pressed.
        video.getOnPreparedListener().onPrepared(decoder);
        player.onBackPressed();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(player.isFinishing());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The position is set only after back. If the loop were still running, the start text
        // would become "01:05" after the next tick.
        decoder.position = 65000;
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(R.id.start).equals("01:05"));
    }
}
