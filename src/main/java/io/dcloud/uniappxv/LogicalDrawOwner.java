/*
 * Immutable pair of a z-index and a logical index, compared by value so it can serve as a map or
 * set key; equal pairs always hash alike because hashCode uses the same two ints that equals
 * checks.
 */
package io.dcloud.uniappxv;

public final class LogicalDrawOwner {
    public final int logicalIndex;
    public final int zIndex;

    public LogicalDrawOwner(int zIndex, int logicalIndex) {
        this.zIndex = zIndex;
        this.logicalIndex = logicalIndex;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof LogicalDrawOwner)) {
                return false;
            }
            LogicalDrawOwner logicalDrawOwner = (LogicalDrawOwner) other;
            if (this.zIndex != logicalDrawOwner.zIndex || this.logicalIndex != logicalDrawOwner.logicalIndex) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Example: zIndex 2 and logicalIndex 5 give 2*31 + 5 = 67; large values wrap around on int
        // overflow.
        return (this.zIndex * 31) + this.logicalIndex;
    }

    public String toString() {
        return "LogicalDrawOwner(zIndex=" + this.zIndex + ", logicalIndex=" + this.logicalIndex + ')';
    }
}
