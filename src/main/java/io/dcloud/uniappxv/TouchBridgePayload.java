/*
 * Immutable triple of touch counts with value equality and a 31-based hash over all three.
 */
package io.dcloud.uniappxv;

public final class TouchBridgePayload {
    public final int changedTouchCount;
    public final int nextLastMoveTouchCount;
    public final int touchCount;

    /**
     * Stores the counts as given; no check ties changedTouchCount or nextLastMoveTouchCount to
     * touchCount, so any range rule is up to the caller.
     */
    public TouchBridgePayload(int touchCount, int changedTouchCount, int nextLastMoveTouchCount) {
        this.touchCount = touchCount;
        this.changedTouchCount = changedTouchCount;
        this.nextLastMoveTouchCount = nextLastMoveTouchCount;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof TouchBridgePayload)) {
                return false;
            }
            TouchBridgePayload touchBridgePayload = (TouchBridgePayload) other;
            // Compares in constructor order and stops at the first mismatch.
            if (this.touchCount != touchBridgePayload.touchCount || this.changedTouchCount != touchBridgePayload.changedTouchCount || this.nextLastMoveTouchCount != touchBridgePayload.nextLastMoveTouchCount) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Example: touchCount 2, changedTouchCount 1 and nextLastMoveTouchCount 2 give (2*31 +
        // 1)*31 + 2 = 1955.
        return (((this.touchCount * 31) + this.changedTouchCount) * 31) + this.nextLastMoveTouchCount;
    }

    public String toString() {
        return "TouchBridgePayload(touchCount=" + this.touchCount + ", changedTouchCount=" + this.changedTouchCount + ", nextLastMoveTouchCount=" + this.nextLastMoveTouchCount + ')';
    }
}
