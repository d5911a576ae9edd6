/*
 * Exercises VideoInfoActivity and the player against MediaServer, which standIn restarts and
 * resets before each test while clearing MainActivity's current user. Each test fetches a video's
 * JSON from the server with video() and opens the page on it with open(). login() logs in through
 * MainActivity's current UserActions, and standIn(path) reads a raw server reply to check what was
 * posted. The tests cover the page's counts, info dialog, related videos, seasons button and
 * retry, then playback with timed subtitles, comments, likes, dislikes and favourites, and opened
 * push notifications.
 */
package mobile.earthlinktele.com.cinemana_androidapp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static mobile.earthlinktele.com.cinemana_androidapp.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.MainActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.SeriesActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.ScrollViewGroup;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.UserActions;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import org.belrivik.cinemana.player.CinemanaVideoPlayer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPageJobsTest {

    /**
     * Runs before each test; clearing the current user keeps a login from an earlier test from
     * leaking into the next.
     */
    @Before
    public void standIn() {
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        PrefsManager.INSTANCE.setAppLanguage(RuntimeEnvironment.getApplication(), "en");
        MainActivity.Companion.setCurrentUser(null);
    }
    /** The video as a list of the stand-in gives it to the page. */
    static VideoModel video(String nb) throws Exception {
        // Reads the allVideoInfo reply for that id and maps it onto VideoModel with Gson. The
        // resulting model is what open() hands the page as its extra, and try-with-resources
        // closes the stream.
        try (InputStreamReader in = new InputStreamReader(new URL("http://media.example/api/android/allVideoInfo/id/" + nb).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, VideoModel.class);
        }
    }

    /**
     * Builds the page through setup with the model under S_VIDEO_MODEL_KEY. The page then loads
     * its details itself, so callers wait on the play button before reading them.
     */
    static VideoInfoActivity open(VideoModel video) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class);
        i.putExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY(), video);
        return Robolectric.buildActivity(VideoInfoActivity.class, i).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Unlike Ui.tap, this takes the child by layout index rather than adapter position and does
     * not wait for it, so callers wait for children first.
     */
    static void tap(RecyclerView rv, int position) {
        View child = rv.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The page with its counts, rating, info dialog, related videos, seasons button and retry. */
    @Test
    public void videoPage() throws Exception {
        // Waiting until the play button is enabled is how each test knows the details have loaded.
        final VideoInfoActivity a = open(video("109"));
        final View play = a.findViewById(R.id.startExoPlayer);
        waitFor(() -> play.isEnabled());
        assertEquals("Iron Convoy", text(a, R.id.videoTitle));
        assertEquals("2020", text(a, R.id.videoReleaseYear));
        assertEquals("6.9", text(a, R.id.imdbRating));
        assertEquals("66", text(a, R.id.videoLikes));
        assertEquals("12", text(a, R.id.videoDislikes));
        assertEquals("\u25b6\ufe0f 2650", text(a, R.id.numViews));
        assertEquals("1", text(a, R.id.numCommentsTV));
        assertEquals(a.getString(R.string.rating_meaning_r), text(a, R.id.contentDescriptionTV));
        final ImageView symbol = a.findViewById(R.id.contentRatingIV);
        waitFor(() -> symbol.getDrawable() != null);
        // getCreatedFromResId tells which drawable resource the bitmap came from: the R rating
        // must map to rating_r.
        assertEquals(R.drawable.rating_r, shadowOf(((BitmapDrawable) symbol.getDrawable()).getBitmap()).getCreatedFromResId());

        a.findViewById(R.id.videoInfoIV).performClick();
        // Taking the dialog's root view lets the later lookups search the whole dialog.
        View info = ShadowDialog.getLatestDialog().findViewById(R.id.categoriesTV).getRootView();
        assertEquals("Action", text(info, R.id.categoriesTV));
        assertEquals("Mark Stone, Eva Ruiz", text(info, R.id.actorsTV));
        assertEquals("Ann Lee, Paul Granger", text(info, R.id.directorsTV));
        assertEquals("Armoured trucks, a desert, and a traitor on board.", text(info, R.id.storyLine));
        ShadowDialog.getLatestDialog().dismiss();

        final RecyclerView related = a.findViewById(R.id.relatedVideosRV);
        // Related videos arrive after the page loads; the one at index 1 is Echoes of Babylon.
        waitFor(() -> related.getAdapter() != null && related.getChildCount() > 0);
        tap(related, 1);
        // The tap reloads this same activity on the chosen video instead of starting another, so
        // the wait is on this page's like count turning 131.
        waitFor(() -> play.isEnabled() && text(a, R.id.videoLikes).equals("131"));
        assertEquals("Echoes of Babylon", text(a, R.id.videoTitle));
        waitFor(() -> related.getAdapter() != null && related.getChildCount() > 0);
        // RecyclerView's private listener list, read by reflection, must still hold a single item
        // touch listener after the reload.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(related, "mOnItemTouchListeners")).size());   // one tap, one reload

        // a series episode: the seasons button opens its series
        VideoInfoActivity episode = open(video("202"));
        // Episode 202's seasons button starts SeriesActivity with root 201 as its extra.
        episode.findViewById(R.id.seasonsButton).performClick();
        Intent next = shadowOf(episode).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", ((VideoModel) next.getSerializableExtra(SeriesActivity.Companion.getROOT_EPISODE_VIDEO_MODEL_KEY())).getNb());
        assertEquals("202", episode.getVideoModel().getNb());   // the page goes on with its own episode

        // the stand-in down: the retry button, which recovers once it is back
        VideoModel v = video("112");
        // The model is fetched before stopping the server, because video() itself reads from it.
        MediaServer.stop();
        final VideoInfoActivity b = open(v);
        final View retry = b.findViewById(R.id.retryIV);
        // With the server stopped the details fail and retryIV appears. After the restart a click
        // reloads them, giving 4 likes for video 112.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        MediaServer.start();
        retry.performClick();
        final View play2 = b.findViewById(R.id.startExoPlayer);
        waitFor(() -> play2.isEnabled());
        assertEquals("4", text(b, R.id.videoLikes));
        assertEquals(View.VISIBLE, play2.getVisibility());
    }

    /** The play icon opens the player, which plays the wanted quality with timed Arabic subtitles in the chosen font. */
    @Test
    public void player() throws Exception {
        // Stored before the page opens so the play intent carries this path as key_font_path and
        // the player's subtitles use it.
        PrefsManager.INSTANCE.setSubtitleFont(RuntimeEnvironment.getApplication(), "fonts/HazemSubtitle.ttf");
        VideoInfoActivity a = open(video("109"));
        final View play = a.findViewById(R.id.startExoPlayer);
        waitFor(() -> play.isEnabled());
        play.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CinemanaVideoPlayer.class.getName(), i.getComponent().getClassName());
        assertEquals("fonts/HazemSubtitle.ttf", i.getStringExtra("key_font_path"));

        DataSource file = DataSource.toDataSource("http://media.example/videos/109_240p.mp4");
        // Registers a 60000 ms duration and a 100 ms preparation delay for the 240p file, which is
        // the source the player must choose, so the shadowed MediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(60000, 100));
        final CinemanaVideoPlayer p = Robolectric.buildActivity(CinemanaVideoPlayer.class, i).setup().get();
        assertEquals("Iron Convoy", text(p, R.id.videoTitle));
        // The player's private fields are read by reflection to check the chosen source and the
        // parsed subtitle cues.
        MediaPlayer mp = ReflectionHelpers.getField(p, "mediaPlayer");
        assertEquals(file, shadowOf(mp).getDataSource());
        TextView subs = p.findViewById(R.id.subtitles);
        assertEquals("fonts/HazemSubtitle.ttf", shadowOf(subs.getTypeface()).getFontDescription().getFamilyName());
        // Cues load asynchronously, and timing is checked only once they are in.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(p, "cues")).isEmpty());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The main looper's clock is advanced by hand. At 2500 ms the first cue shows, at 5500 ms
        // there is none, and at 7000 ms the second cue shows.
        main.idleFor(Duration.ofMillis(2500));
        assertTrue(mp.isPlaying());
        assertEquals("تحركوا الآن!", subs.getText().toString());
        main.idleFor(Duration.ofMillis(3000));
        assertEquals("", subs.getText().toString());
        main.idleFor(Duration.ofMillis(1500));
        assertEquals("القافلة لن تنتظر أحداً", subs.getText().toString());
    }

    /** Logs sara in through the app's UserActions, as MainActivity's login dialog does. */
    static MainActivity login() throws Exception {
        // The current UserActions is read only after building MainActivity, since standIn cleared
        // it. login is given the activity as its callback, and isLoggedIn ends the wait.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        final UserActions user = MainActivity.Companion.getCurrentUser();
        user.setUserNameAndPassword("sara", "sara2018");
        user.login(m);
        waitFor(() -> user.isLoggedIn());
        return m;
    }

    /**
     * The \\A delimiter makes Scanner return the whole reply as a single token.
     */
    static String standIn(String path) throws Exception {
        try (Scanner in = new Scanner(new URL("http://media.example/api/android/" + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The comments panel, adding a comment, the too-short one refused, back hides the panel. */
    @Test
    public void comments() throws Exception {
        // A guest adding a comment gets only the login toast.
        VideoInfoActivity guest = open(video("105"));
        ((EditText) guest.findViewById(R.id.userCommentET)).setText("Hello");
        guest.findViewById(R.id.addCommentButton).performClick();
        assertEquals(guest.getString(R.string.userInteractionLogin_message), ShadowToast.getTextOfLatestToast());

        login();
        final VideoInfoActivity a = open(video("105"));
        final View play = a.findViewById(R.id.startExoPlayer);
        waitFor(() -> play.isEnabled());
        a.findViewById(R.id.showCommentsIV).performClick();
        final RecyclerView rv = a.findViewById(R.id.commentsRV);
        final ScrollViewGroup panel = a.findViewById(R.id.commentsSVG);
        // Video 105 has two comments; after idling 500 ms the panel reports up and visible.
        waitFor(() -> rv.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(panel.isUp());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("omar", text(rv.getChildAt(0), R.id.comments_userName));
        // Only the first author is marked admin, and the second row keeps adminTV INVISIBLE rather
        // than GONE.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.adminTV).getVisibility());
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.adminTV).getVisibility());
        // 2018-03-04 and 2018-03-02
        assertTrue(text(rv.getChildAt(0), R.id.comments_date).matches("\\d+ years ago"));

        EditText field = a.findViewById(R.id.userCommentET);
        View send = a.findViewById(R.id.addCommentButton);
        // A one-character comment is refused with popup_addEmptyCommentInfo, the same toast as for
        // an empty one.
        field.setText("x");
        send.performClick();
        assertEquals(a.getString(R.string.popup_addEmptyCommentInfo), ShadowToast.getTextOfLatestToast());
        field.setText("Loved the music");
        send.performClick();
        // The new comment appears at position 0, and the msg_comment_added toast is awaited
        // separately.
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("Loved the music", text(rv.getChildAt(0), R.id.comments_text));
        waitFor(() -> a.getString(R.string.msg_comment_added).equals(ShadowToast.getTextOfLatestToast()));

        // After back and 500 ms of idling, the panel is down and INVISIBLE.
        a.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(!panel.isUp());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // a second request shows it from the stand-in
        VideoInfoActivity again = open(video("105"));
        final View play2 = again.findViewById(R.id.startExoPlayer);
        waitFor(() -> play2.isEnabled());
        // Reopening reads the count and comments back from the server: three comments, the newest
        // by sara and dated just now.
        assertEquals("3", text(again, R.id.numCommentsTV));
        again.findViewById(R.id.showCommentsIV).performClick();
        final RecyclerView rv2 = again.findViewById(R.id.commentsRV);
        waitFor(() -> rv2.getChildCount() == 3);
        assertEquals("Loved the music", text(rv2.getChildAt(0), R.id.comments_text));
        assertEquals("sara", text(rv2.getChildAt(0), R.id.comments_userName));
        assertEquals("just now", text(rv2.getChildAt(0), R.id.comments_date));
    }

    /** Like, dislike and favourite: the login toast for a guest; posted for a user and shown on the next visit. */
    @Test
    public void likeDislikeFavourite() throws Exception {
        // ShadowToast.reset runs before each click so each assertion sees only that button's
        // toast.
        VideoInfoActivity guest = open(video("109"));
        for (int id : new int[]{R.id.addLike, R.id.addDisLike, R.id.addToFavorites}) {
            ShadowToast.reset();
            guest.findViewById(id).performClick();
            assertEquals(guest.getString(R.string.userInteractionLogin_message), ShadowToast.getTextOfLatestToast());
        }

        login();
        final VideoInfoActivity a = open(video("109"));
        waitFor(() -> text(a, R.id.videoLikes).equals("66"));
        a.findViewById(R.id.addLike).performClick();
        // The like count moves from 66 to 67 at once, without waiting for the server.
        assertEquals("67", text(a, R.id.videoLikes));
        VideoModel unknown = video("104");
        unknown.setNb("999");                           // its counts never load
        VideoInfoActivity c = open(unknown);
        c.findViewById(R.id.addDisLike).performClick();
        // On a page whose counts never loaded, a dislike leaves the dots placeholder unchanged.
        assertEquals("...", text(c, R.id.videoDislikes));
        a.findViewById(R.id.addToFavorites).performClick();
        final VideoInfoActivity b = open(video("104"));
        // Waits until the dislike count has replaced its leading-dot placeholder before disliking.
        waitFor(() -> !text(b, R.id.videoDislikes).startsWith("."));
        b.findViewById(R.id.addDisLike).performClick();
        // The posts reach the server asynchronously, so the member endpoints for member 7 are
        // re-read until all three answer true.
        waitFor(() -> standIn("memberLikeThisVideo/id/109/memberId/7").contains("true")
                && standIn("memberAddTwoFavoriteThisVideo/id/109/memberId/7").contains("true")
                && standIn("memberDisLikeThisVideo/id/104/memberId/7").contains("true"));

        final VideoInfoActivity next = open(video("109"));
        // On a fresh visit to 109, like and favourite are disabled and 67 likes are shown, while
        // dislike stays enabled. Video 104 then disables only dislike.
        waitFor(() -> !next.findViewById(R.id.addLike).isEnabled() && !next.findViewById(R.id.addToFavorites).isEnabled()
                && text(next, R.id.videoLikes).equals("67"));
        assertTrue(next.findViewById(R.id.addDisLike).isEnabled());
        final VideoInfoActivity next2 = open(video("104"));
        waitFor(() -> !next2.findViewById(R.id.addDisLike).isEnabled());
    }

    /**
     * Builds the open result OneSignal passes to notificationOpened, with the id under videoId.
     * org.json's put with a null value removes the key, so opened(null) carries no id.
     */
    static OSNotificationOpenResult opened(String videoId) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject().put("videoId", videoId);
        return result;
    }

    /** An opened push notification opens the video page, or the series page for a root episode. */
    @Test
    public void pushOpened() throws Exception {
        final MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        OneSignal.notificationOpenedHandler.notificationOpened(opened(null));   // no video id: nothing opens
        // Idling 800 ms runs any posted work before checking that nothing started; peek leaves the
        // recorded start in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(null, shadowOf(m).peekNextStartedActivity());
        OneSignal.notificationOpenedHandler.notificationOpened(opened("105"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The started intent carries the full model, titled Echoes of Babylon, so the start is
        // awaited before getNextStartedActivity consumes it.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Echoes of Babylon", ((VideoModel) i.getSerializableExtra(VideoInfoActivity.Companion.getS_VIDEO_MODEL_KEY())).getEnTitle());

        // 201 is a root episode, so it opens SeriesActivity with that model instead of the video
        // page.
        OneSignal.notificationOpenedHandler.notificationOpened(opened("201"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        i = shadowOf(m).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("201", ((VideoModel) i.getSerializableExtra(SeriesActivity.Companion.getROOT_EPISODE_VIDEO_MODEL_KEY())).getNb());
    }
}
