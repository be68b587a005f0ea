/*
 * Immutable record of scroll position, content size and the latest deltas on both axes, with value
 * equality and hashing over the six floats. Constructor arguments come vertical first: top before
 * left, height before width, deltaY before deltaX. equals, hashCode and toString all follow that
 * same order.
 */
package io.dcloud.uniappxv;

public final class ScrollSnapshot {
    public final float deltaX;
    public final float deltaY;
    public final float scrollHeight;
    public final float scrollLeft;
    public final float scrollTop;
    public final float scrollWidth;

    public ScrollSnapshot(float scrollTop, float scrollLeft, float scrollHeight, float scrollWidth, float deltaY, float deltaX) {
        this.scrollTop = scrollTop;
        this.scrollLeft = scrollLeft;
        this.scrollHeight = scrollHeight;
        this.scrollWidth = scrollWidth;
        this.deltaY = deltaY;
        this.deltaX = deltaX;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ScrollSnapshot)) {
                return false;
            }
            ScrollSnapshot scrollSnapshot = (ScrollSnapshot) other;
            // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, so a
            // snapshot with a NaN field still equals its copy, and a deltaX of -0.0f does not
            // equal one of 0.0f.
            if (Float.compare(this.scrollTop, scrollSnapshot.scrollTop) != 0 || Float.compare(this.scrollLeft, scrollSnapshot.scrollLeft) != 0 || Float.compare(this.scrollHeight, scrollSnapshot.scrollHeight) != 0 || Float.compare(this.scrollWidth, scrollSnapshot.scrollWidth) != 0 || Float.compare(this.deltaY, scrollSnapshot.deltaY) != 0 || Float.compare(this.deltaX, scrollSnapshot.deltaX) != 0) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds the raw float bits with 31 in constructor order, consistent with the fields equals
        // compares.
        return (((((((((Float.floatToIntBits(this.scrollTop) * 31) + Float.floatToIntBits(this.scrollLeft)) * 31) + Float.floatToIntBits(this.scrollHeight)) * 31) + Float.floatToIntBits(this.scrollWidth)) * 31) + Float.floatToIntBits(this.deltaY)) * 31) + Float.floatToIntBits(this.deltaX);
    }

    public String toString() {
        return "ScrollSnapshot(scrollTop=" + this.scrollTop + ", scrollLeft=" + this.scrollLeft + ", scrollHeight=" + this.scrollHeight + ", scrollWidth=" + this.scrollWidth + ", deltaY=" + this.deltaY + ", deltaX=" + this.deltaX + ')';
    }
}
