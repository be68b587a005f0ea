/*
 * Immutable search result holding a found flag, an index and a realCount, compared and hashed on
 * all three so results can be tested for equality directly.
 */
package io.dcloud.uniappxv;

public final class RealIndexSearchResult {
    public final boolean found;
    public final int index;
    public final int realCount;

    /**
     * Stores the three values as given; nothing links index to found, so a not-found result still
     * carries whatever index it was given.
     */
    public RealIndexSearchResult(boolean found, int index, int realCount) {
        this.found = found;
        this.index = index;
        this.realCount = realCount;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof RealIndexSearchResult)) {
                return false;
            }
            RealIndexSearchResult realIndexSearchResult = (RealIndexSearchResult) other;
            if (this.found != realIndexSearchResult.found || this.index != realIndexSearchResult.index || this.realCount != realIndexSearchResult.realCount) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Example: found true, index 4 and realCount 10 give (1231*31 + 4)*31 + 10 = 1183125.
        return (((Boolean.hashCode(this.found) * 31) + this.index) * 31) + this.realCount;
    }

    public String toString() {
        return "RealIndexSearchResult(found=" + this.found + ", index=" + this.index + ", realCount=" + this.realCount + ')';
    }
}
