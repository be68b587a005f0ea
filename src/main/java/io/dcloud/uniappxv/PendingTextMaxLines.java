/*
 * Immutable value that pairs a max-lines number with a needSync flag, compared and hashed on both
 * fields, so two pending values match only if both fields agree.
 */
package io.dcloud.uniappxv;

public final class PendingTextMaxLines {
    public final boolean needSync;
    public final int value;

    public PendingTextMaxLines(int value, boolean needSync) {
        this.value = value;
        this.needSync = needSync;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof PendingTextMaxLines)) {
                return false;
            }
            PendingTextMaxLines pendingTextMaxLines = (PendingTextMaxLines) other;
            if (this.value != pendingTextMaxLines.value || this.needSync != pendingTextMaxLines.needSync) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Example: value 3 with needSync true gives 3*31 + 1231 = 1324.
        return (this.value * 31) + Boolean.hashCode(this.needSync);
    }

    public String toString() {
        return "PendingTextMaxLines(value=" + this.value + ", needSync=" + this.needSync + ')';
    }
}
