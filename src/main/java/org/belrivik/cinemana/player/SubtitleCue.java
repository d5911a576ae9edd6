package org.belrivik.cinemana.player;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SRT cue: shown from startMs (inclusive) to endMs (exclusive).
 */
public class SubtitleCue {

    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})");

    public final long startMs;
    public final long endMs;
    public final String text;

    public SubtitleCue(long startMs, long endMs, String text) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.text = text;
    }

    /**
     * Parses SRT text: each "HH:MM:SS,mmm --> HH:MM:SS,mmm" line starts a cue whose text is the
     * following lines up to a blank line (joined with "\n"). Cue numbers are skipped.
     */
    public static List<SubtitleCue> parse(String srt) {
        List<SubtitleCue> cues = new ArrayList<>();
        String[] lines = srt.split("\r\n|\r|\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = TIMING.matcher(lines[i]);
            if (!m.find())
                continue;
            StringBuilder text = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                if (text.length() > 0)
                    text.append('\n');
                text.append(lines[++i].trim());
            }
            cues.add(new SubtitleCue(millis(m, 1), millis(m, 5), text.toString()));
        }
        return cues;
    }

    /**
     * The text of the first cue whose interval contains positionMs, or "" if none does.
     */
    public static String textAt(List<SubtitleCue> cues, long positionMs) {
        for (SubtitleCue cue : cues)
            if (cue.startMs <= positionMs && positionMs < cue.endMs)
                return cue.text;
        return "";
    }

    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000
                + Long.parseLong(m.group(group + 1)) * 60000
                + Long.parseLong(m.group(group + 2)) * 1000
                + Long.parseLong(m.group(group + 3));
    }
}
