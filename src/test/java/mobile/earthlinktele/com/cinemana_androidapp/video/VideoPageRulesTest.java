/*
 * Checks four rules of the video page under Robolectric: how transcoded files become the quality
 * table, how rating codes map to content ratings, how past dates are worded, and how SRT subtitles
 * are parsed and timed. Only the quality test drives a real page: it prepares the host and media
 * server, then opens a video through VideoPageJobsTest's helpers, waits for it to load and reads
 * the activity's private videoFile field by reflection. The other three tests call the helpers
 * directly with the Robolectric application context.
 */
package mobile.earthlinktele.com.cinemana_androidapp.video;

import static mobile.earthlinktele.com.cinemana_androidapp.video.VideoPageJobsTest.open;
import static mobile.earthlinktele.com.cinemana_androidapp.video.VideoPageJobsTest.video;
import static mobile.earthlinktele.com.cinemana_androidapp.Host.waitFor;
import static org.belrivik.cinemana.player.VideoFile.Resolution.RESOLUTION_240P;
import static org.belrivik.cinemana.player.VideoFile.Resolution.RESOLUTION_360P;
import static org.belrivik.cinemana.player.VideoFile.Resolution.RESOLUTION_480P;
import static org.belrivik.cinemana.player.VideoFile.Resolution.RESOLUTION_720P;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import mediastub.MediaServer;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.TranscodedFilesCallback;
import mobile.earthlinktele.com.cinemana_androidapp.Activities.VideoInfoActivity;
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.ContentRatingModel;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.ContentRating;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.FuzzyDateTimeFormatter;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager;
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices;
import mobile.earthlinktele.com.cinemana_androidapp.Host;
import mobile.earthlinktele.com.cinemana_androidapp.R;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.belrivik.cinemana.player.SubtitleCue;
import org.belrivik.cinemana.player.VideoFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPageRulesTest {

    /**
     * The play button being enabled is taken as the sign that the page has finished loading the
     * video. waitFor blocks until then.
     */
    static VideoInfoActivity loaded(String nb) throws Exception {
        VideoInfoActivity a = open(video(nb));
        final View play = a.findViewById(R.id.startExoPlayer);
        waitFor(() -> play.isEnabled());
        return a;
    }

    static VideoFile qualitiesOf(String nb) throws Exception {
        // Reads the private field by name, so renaming videoFile in VideoInfoActivity breaks this
        // helper at run time, not at compile time.
        return ReflectionHelpers.getField(loaded(nb), "videoFile");
    }

    /** The quality table: the transcoded mp4 files by resolution, the 480p file also filling 720p. */
    @Test
    public void qualityTable() throws Exception {
        // The media server must be started and reset before any page is opened, because loaded()
        // fetches the video's files from it.
        Host.device();
        MediaServer.start();
        MediaServer.reset();
        VideoFile f = qualitiesOf("109");
        // Video 109 should fill all four slots, highest first, and the 720p slot should hold the
        // 480p file under its own 480p name.
        assertEquals(Arrays.asList(RESOLUTION_720P, RESOLUTION_480P, RESOLUTION_360P, RESOLUTION_240P), Arrays.asList(f.qualities.keySet().toArray()));
        assertEquals("http://media.example/videos/109_480p.mp4", f.qualities.get(RESOLUTION_720P).videoUrl);
        assertEquals("480p", f.qualities.get(RESOLUTION_720P).resolutionName);
        assertEquals("http://media.example/videos/109_240p.mp4", f.qualities.get(RESOLUTION_240P).videoUrl);
        // Video 103 is expected to have only the two lowest resolutions, so no 720p slot is filled
        // when there is no 480p file.
        assertEquals(Arrays.asList(RESOLUTION_360P, RESOLUTION_240P), Arrays.asList(qualitiesOf("103").qualities.keySet().toArray()));

        // other containers and resolutions are skipped; a real 720p file after the 480p one wins
        VideoInfoActivity a = loaded("112");
        // Swaps in an empty VideoFile so that only the callback below fills the table, not the
        // data already loaded for video 112.
        ReflectionHelpers.setField(a, "videoFile", new VideoFile());
        String list = "[{\"container\":\"mp4\",\"resolution\":\"480p\",\"videoUrl\":\"u480\"},"
                + "{\"container\":\"webm\",\"resolution\":\"360p\",\"videoUrl\":\"w360\"},"
                + "{\"container\":\"mp4\",\"resolution\":\"1080p\",\"videoUrl\":\"u1080\"},"
                + "{\"container\":\"mp4\",\"resolution\":\"720p\",\"videoUrl\":\"u720\"}]";
        Request request = new Request.Builder().url("http://media.example/").build();
        // The callback is fed a hand-built 200 response directly. The test creates the Call only
        // to pass it and never executes it.
        new TranscodedFilesCallback(a).onResponse(WServices.Companion.getNoCacheClient().newCall(request), new Response.Builder().request(request)
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(MediaType.get("application/json"), list)).build());
        f = ReflectionHelpers.getField(a, "videoFile");
        // Only 720p and 480p survive, still highest first, and 720p now holds its own file.
        assertEquals(Arrays.asList(RESOLUTION_720P, RESOLUTION_480P), Arrays.asList(f.qualities.keySet().toArray()));
        assertEquals("u720", f.qualities.get(RESOLUTION_720P).videoUrl);
        assertEquals("u480", f.qualities.get(RESOLUTION_480P).videoUrl);
    }

    /** Content ratings: movie codes 1-5 (G..NC-17), series codes 1-6 (TV-Y..TV-MA), anything else none. */
    @Test
    public void contentRatings() {
        Context c = RuntimeEnvironment.getApplication();
        ContentRating r = new ContentRating(c);
        String[] movies = {"G", "PG", "PG-13", "R", "NC-17"};
        // Codes are strings, so entry i is looked up with code i+1. For example, index 3 uses code
        // "4", which should give "R".
        for (int i = 0; i < movies.length; i++) assertEquals(movies[i], r.getMoviesContentRating(String.valueOf(i + 1)).getName());
        String[] series = {"TV-Y", "TV-Y7", "TV-G", "TV-PG", "TV-14", "TV-MA"};
        for (int i = 0; i < series.length; i++) assertEquals(series[i], r.getSeriesContentRating(String.valueOf(i + 1)).getName());
        ContentRatingModel rated = r.getMoviesContentRating("4");
        assertEquals(R.drawable.rating_r, rated.getSymbolId());
        assertEquals(c.getString(R.string.rating_meaning_r), rated.getMeaning());
        rated = r.getSeriesContentRating("5");
        assertEquals(R.drawable.rating_tv_14, rated.getSymbolId());
        assertEquals(c.getString(R.string.rating_meaning_tv_14), rated.getMeaning());
        // Codes outside each range, and the empty string, give null rather than a default rating.
        assertNull(r.getMoviesContentRating("0"));
        assertNull(r.getMoviesContentRating("6"));
        assertNull(r.getSeriesContentRating("7"));
        assertNull(r.getSeriesContentRating(""));
    }

    /** Relative dates, in the app's language. */
    @Test
    public void relativeDates() {
        Context c = RuntimeEnvironment.getApplication();
        // The expected phrases are English, so the app language is set first.
        PrefsManager.INSTANCE.setAppLanguage(c, "en");
        long s = 1000, min = 60 * s, h = 60 * min, d = 24 * h;
        // The first offset is negative, a date one hour ahead, which should also read "just now".
        // The rest fall well inside their buckets; for example, 90 min reads "an hour ago" and 100
        // d reads "3 months ago".
        long[] ago = {-h, 20 * s, 90 * s, 5 * min + 20 * s, 90 * min, 5 * h + 10 * min, 30 * h, 3 * d + h, 45 * d, 100 * d, 400 * d, 3 * 365 * d + 10 * d};
        String[] said = {"just now", "just now", "a minute ago", "5 minutes ago", "an hour ago", "5 hours ago", "yesterday", "3 days ago",
                "a month ago", "3 months ago", "a year ago", "3 years ago"};
        for (int i = 0; i < ago.length; i++)
            assertEquals(said[i], FuzzyDateTimeFormatter.INSTANCE.getTimeAgo(c, new Date(System.currentTimeMillis() - ago[i])));
    }

    /** Subtitle timing: SRT cues parsed (CRLF, BOM, several lines, hours), shown from their start up to their end. */
    @Test
    public void subtitleTiming() {
        // The input starts with a BOM and uses CRLF line ends. The second cue uses a dot before
        // the milliseconds, which the parser must accept as well as a comma.
        List<SubtitleCue> cues = SubtitleCue.parse("\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nمرحبا\r\nبكم\r\n\r\n"
                + "2\r\n01:02:03.040 --> 01:02:04,000\r\nوداعاً\r\n");
        assertEquals(2, cues.size());
        assertEquals(1000, cues.get(0).startMs);
        assertEquals(2500, cues.get(0).endMs);
        // 01:02:03.040 is 3600000 + 120000 + 3000 + 40 = 3723040 ms.
        assertEquals(3723040, cues.get(1).startMs);
        assertEquals("", SubtitleCue.textAt(cues, 999));
        // The cue's two text lines are joined with a single newline.
        assertEquals("مرحبا\nبكم", SubtitleCue.textAt(cues, 1000));
        assertEquals("مرحبا\nبكم", SubtitleCue.textAt(cues, 2499));
        // A cue shows from its start up to but not including its end: 2499 shows the text, while
        // 2500 gives the empty string. The same holds at the second cue's end, 3724000.
        assertEquals("", SubtitleCue.textAt(cues, 2500));
        assertEquals("وداعاً", SubtitleCue.textAt(cues, 3723500));
        assertEquals("", SubtitleCue.textAt(cues, 3724000));
    }
}
