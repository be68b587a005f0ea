/*
 * Immutable set of five integer measures for a vertical fast-scroll track and thumb, with value
 * equality and a 31-based hash over all five in constructor order.
 */
package io.dcloud.uniappxv;

public final class VerticalFastScrollMetrics {
    public final int movable;
    public final int thumbBottom;
    public final int thumbTop;
    public final int trackBottom;
    public final int trackTop;

    /**
     * Values are stored as given; nothing enforces trackTop <= thumbTop or thumbBottom <=
     * trackBottom, and movable is not derived from the other four, so callers must keep them
     * consistent.
     */
    public VerticalFastScrollMetrics(int trackTop, int trackBottom, int thumbTop, int thumbBottom, int movable) {
        this.trackTop = trackTop;
        this.trackBottom = trackBottom;
        this.thumbTop = thumbTop;
        this.thumbBottom = thumbBottom;
        this.movable = movable;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof VerticalFastScrollMetrics)) {
                return false;
            }
            VerticalFastScrollMetrics verticalFastScrollMetrics = (VerticalFastScrollMetrics) other;
            if (this.trackTop != verticalFastScrollMetrics.trackTop || this.trackBottom != verticalFastScrollMetrics.trackBottom || this.thumbTop != verticalFastScrollMetrics.thumbTop || this.thumbBottom != verticalFastScrollMetrics.thumbBottom || this.movable != verticalFastScrollMetrics.movable) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Example: (0, 100, 10, 30, 80) gives (((0*31 + 100)*31 + 10)*31 + 30)*31 + 80 = 2989720.
        return (((((((this.trackTop * 31) + this.trackBottom) * 31) + this.thumbTop) * 31) + this.thumbBottom) * 31) + this.movable;
    }

    public String toString() {
        return "VerticalFastScrollMetrics(trackTop=" + this.trackTop + ", trackBottom=" + this.trackBottom + ", thumbTop=" + this.thumbTop + ", thumbBottom=" + this.thumbBottom + ", movable=" + this.movable + ')';
    }
}
