/*
 * A player screen. onCreate reads the VideoFile, picks a quality and prepares a MediaPlayer
 * asynchronously. At the same time it fetches and parses the subtitle file on OkHttp's thread.
 * When preparation ends the player seeks and starts, and a 200 ms loop writes the cue at the
 * current position into the subtitles view. The prepared flag gates pause and resume, and
 * onDestroy stops the loop before releasing the player.
 */
package org.belrivik.cinemana.player;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays a VideoFile's wanted quality (or the first one it has) from a start position, with its
 * title and its Arabic SRT subtitles shown in the given asset font.
 * Extras: KEY_VIDEO_FILE (VideoFile), KEY_START_POSITION (int, ms), KEY_FONT_PATH (asset path).
 */
public class CinemanaVideoPlayer extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CinemanaVideoPlayer";

    public static final String KEY_VIDEO_FILE = "key_video_file";
    public static final String KEY_START_POSITION = "key_start_position";
    public static final String KEY_FONT_PATH = "key_font_path";

    private static final long SUBTITLES_POLL_MS = 200;
    /**
     * A static client, shared by every instance of this screen, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /**
     * Starts empty, so the loop shows "" until subtitles arrive. The list is then replaced whole
     * on the UI thread, never appended to.
     */
    private List<SubtitleCue> cues = new ArrayList<>();
    private TextView subtitles;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    private final Handler handler = new Handler();

    private final Runnable showSubtitles = new Runnable() {
        @Override
        public void run() {
            subtitles.setText(SubtitleCue.textAt(cues, mediaPlayer.getCurrentPosition()));
            // Reposts itself every 200 ms until onDestroy removes it. It keeps running while
            // paused and shows the cue at the paused position.
            handler.postDelayed(this, SUBTITLES_POLL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cinemana_player_view);

        VideoFile videoFile = (VideoFile) getIntent().getSerializableExtra(KEY_VIDEO_FILE);
        final int startPosition = getIntent().getIntExtra(KEY_START_POSITION, 0);

        ((TextView) findViewById(R.id.videoTitle)).setText(videoFile.title);
        subtitles = findViewById(R.id.subtitles);
        subtitles.setTypeface(Typeface.createFromAsset(getAssets(), getIntent().getStringExtra(KEY_FONT_PATH)));
        final View progressBar = findViewById(R.id.progressBar);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);

        // Uses the wanted resolution if the map has it. Otherwise it takes the first entry in the
        // map's key order.
        Quality quality = videoFile.qualities.get(videoFile.wantedResolution);
        if (quality == null)
            quality = videoFile.qualities.firstEntry().getValue();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before starting, so onPause and onResume act on the player from now on.
                prepared = true;
                progressBar.setVisibility(View.GONE);
                // A start position of 0, the default when the extra is absent, skips the seek.
                if (startPosition > 0)
                    mp.seekTo(startPosition);
                mp.start();
                // The subtitle loop begins only once playback has begun.
                handler.post(showSubtitles);
            }
        });
        try {
            mediaPlayer.setDataSource(quality.videoUrl);
        } catch (IOException e) {
            Log.e(TAG, "can't open " + quality.videoUrl, e);
            // If the data source can't be set, the progress bar stays shown and no subtitles are
            // fetched. onDestroy still releases the player.
            return;
        }
        // Returns at once. onPrepared above runs later, on the main thread that created the
        // player.
        mediaPlayer.prepareAsync();

        String srtUrl = videoFile.arTranslationFilePath;
        if (srtUrl != null && !srtUrl.isEmpty())
            client.newCall(new Request.Builder().url(srtUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "subtitles not loaded", e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parsing runs on OkHttp's worker thread, off the UI thread. Only the
                    // assignment to cues is posted back.
                    final List<SubtitleCue> parsed = SubtitleCue.parse(response.body().string());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cues = parsed;
                        }
                    });
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before preparation the MediaPlayer state machine does not allow pause or start, so the
        // flag skips both.
        if (prepared)
            mediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback after a pause. On the first resume, before preparation, nothing
        // happens here and onPrepared starts the player instead.
        if (prepared)
            mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop first, since it calls getCurrentPosition on the player that is released
        // next.
        handler.removeCallbacks(showSubtitles);
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is attached whenever it is created, whether that happens before or after
        // preparation.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
