/*
 * Mutable holder for one labelled timing sample, with start, end, last-update and duration values
 * stored as longs.
 */
package com.solsatra.android.ANMP.GloftSFHM;

public final class TimingRecord {
    /**
     * Until a setter runs, the label is null and the longs are 0. Nothing checks the values or
     * computes duration from startTime and endTime, so callers set each field themselves.
     */
    private String label;
    private long startTime;
    private long endTime;
    private long lastUpdate;
    private long duration;

    public final String getLabel() {
        return label;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public final long getLastUpdate() {
        return lastUpdate;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getDuration() {
        return duration;
    }
}
