/*
 * A serializable record of one video: its id, title, subtitle file path, and playable qualities
 * keyed by resolution, plus the resolution the player should prefer.
 */
package org.belrivik.cinemana.player;

import java.io.Serializable;
import java.util.TreeMap;

public class VideoFile implements Serializable {

    public enum Resolution {
        RESOLUTION_720P,
        RESOLUTION_480P,
        RESOLUTION_360P,
        RESOLUTION_240P
    }

    public String id;
    public String arTranslationFilePath;
    public String title;

    /**
     * The TreeMap sorts keys in enum declaration order, so 720P comes first and 240P last.
     */
    public TreeMap<Resolution,Quality> qualities = new TreeMap<>();
    public Resolution wantedResolution = Resolution.RESOLUTION_240P;

}
