/*
 * Immutable left, top, right and bottom floats with value equality; equals uses Float.compare and
 * hashCode uses floatToIntBits on the same four fields, so NaN equals NaN, 0.0f differs from
 * -0.0f, and equal objects always hash alike.
 */
package io.dcloud.uniappxv;

public final class UniLTRB {
    public final float bottom;
    public final float left;
    public final float right;
    public final float top;

    /**
     * No order is enforced between left and right or between top and bottom; values are kept
     * exactly as passed.
     */
    public UniLTRB(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof UniLTRB)) {
                return false;
            }
            UniLTRB uniLTRB = (UniLTRB) other;
            if (Float.compare(this.left, uniLTRB.left) != 0 || Float.compare(this.top, uniLTRB.top) != 0 || Float.compare(this.right, uniLTRB.right) != 0 || Float.compare(this.bottom, uniLTRB.bottom) != 0) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return (((((Float.floatToIntBits(this.left) * 31) + Float.floatToIntBits(this.top)) * 31) + Float.floatToIntBits(this.right)) * 31) + Float.floatToIntBits(this.bottom);
    }

    public String toString() {
        return "UniLTRB(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ')';
    }
}
