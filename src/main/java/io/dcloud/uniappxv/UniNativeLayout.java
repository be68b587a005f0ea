/*
 * Integer rectangle whose left and top can change while width and height are fixed, plus a copy
 * helper that rebuilds it with chosen fields replaced. equals and hashCode read the mutable left
 * and top, so a layout moved after being stored in a hash-based collection will then hash
 * differently.
 */
package io.dcloud.uniappxv;

public final class UniNativeLayout {
    public final int height;
    public int left;
    public int top;
    public final int width;

    public UniNativeLayout(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    // Copies the layout; each set bit in the mask keeps the source's value instead of the given one.
    public static UniNativeLayout copy(UniNativeLayout layout, int left, int top, int width, int height, int mask) {
        // Bit 1 keeps left, 2 keeps top, 4 keeps width and 8 keeps height; for example, mask 6
        // with source (10,20,30,40) and arguments (1,2,3,4) gives (1,20,30,4).
        int newLeft = (mask & 1) != 0 ? layout.left : left;
        int newTop = (mask & 2) != 0 ? layout.top : top;
        int newWidth = (mask & 4) != 0 ? layout.width : width;
        int newHeight = (mask & 8) != 0 ? layout.height : height;
        return new UniNativeLayout(newLeft, newTop, newWidth, newHeight);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof UniNativeLayout)) {
                return false;
            }
            UniNativeLayout uniNativeLayout = (UniNativeLayout) other;
            if (this.left != uniNativeLayout.left || this.top != uniNativeLayout.top || this.width != uniNativeLayout.width || this.height != uniNativeLayout.height) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return (((((this.left * 31) + this.top) * 31) + this.width) * 31) + this.height;
    }

    public String toString() {
        return "UniNativeLayout(left=" + this.left + ", top=" + this.top + ", width=" + this.width + ", height=" + this.height + ')';
    }
}
