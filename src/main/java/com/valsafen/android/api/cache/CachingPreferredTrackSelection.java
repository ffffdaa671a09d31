package com.valsafen.android.api.cache;

/**
 * The audio and text tracks a {@link CachingTask} caches, by language.
 */
public class CachingPreferredTrackSelection {

    /** Languages of the audio tracks; empty for the default one. */
    private String[] audioTrackSelection = new String[0];
    /** Languages of the text tracks; empty for none. */
    private String[] textTrackSelection = new String[0];

    public CachingPreferredTrackSelection() {
    }

    public CachingPreferredTrackSelection(String[] audioTrackSelection, String[] textTrackSelection) {
        this.audioTrackSelection = audioTrackSelection;
        this.textTrackSelection = textTrackSelection;
    }

    public String[] getAudioTrackSelection() {
        return audioTrackSelection;
    }

    public void setAudioTrackSelection(String[] audioTrackSelection) {
        this.audioTrackSelection = audioTrackSelection;
    }

    public String[] getTextTrackSelection() {
        return textTrackSelection;
    }

    public void setTextTrackSelection(String[] textTrackSelection) {
        this.textTrackSelection = textTrackSelection;
    }
}
