package org.belrivik.cinemana.player;

import java.io.Serializable;

public class Quality implements Serializable {

    public VideoFile.Resolution resolution;
    /**
     * The server's label, e.g. "480p" (the 720p slot may hold the 480p file and label).
     */
    public String resolutionName;
    public String videoUrl;

    public Quality(VideoFile.Resolution resolution, String resolutionName, String videoUrl) {
        this.resolution = resolution;
        this.resolutionName = resolutionName;
        this.videoUrl = videoUrl;
    }

}
