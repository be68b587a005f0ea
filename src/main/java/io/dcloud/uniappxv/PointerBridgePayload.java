/*
 * Immutable set of eight float coordinates for one pointer position: raw x/y plus client, page and
 * screen pairs. Equality and hashing both work on each float's bit pattern, so equal payloads
 * always share a hash code.
 */
package io.dcloud.uniappxv;

public final class PointerBridgePayload {
    public final float clientX;
    public final float clientY;
    public final float pageX;
    public final float pageY;
    public final float screenX;
    public final float screenY;
    public final float x;
    public final float y;

    /**
     * Arguments come as x, y, then the client, page and screen pairs, which is not the order in
     * which the fields are declared; callers must pass them in this order.
     */
    public PointerBridgePayload(float x, float y, float clientX, float clientY, float pageX, float pageY, float screenX, float screenY) {
        this.x = x;
        this.y = y;
        this.clientX = clientX;
        this.clientY = clientY;
        this.pageX = pageX;
        this.pageY = pageY;
        this.screenX = screenX;
        this.screenY = screenY;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof PointerBridgePayload)) {
                return false;
            }
            PointerBridgePayload pointerBridgePayload = (PointerBridgePayload) other;
            // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f,
            // which matches the floatToIntBits hash.
            if (Float.compare(this.x, pointerBridgePayload.x) != 0 || Float.compare(this.y, pointerBridgePayload.y) != 0 || Float.compare(this.clientX, pointerBridgePayload.clientX) != 0 || Float.compare(this.clientY, pointerBridgePayload.clientY) != 0 || Float.compare(this.pageX, pointerBridgePayload.pageX) != 0 || Float.compare(this.pageY, pointerBridgePayload.pageY) != 0 || Float.compare(this.screenX, pointerBridgePayload.screenX) != 0 || Float.compare(this.screenY, pointerBridgePayload.screenY) != 0) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds the raw IEEE bits of each coordinate with 31 in constructor order; for example, x
        // = 1.0f adds 0x3F800000 before the later multiplications.
        return (((((((((((((Float.floatToIntBits(this.x) * 31) + Float.floatToIntBits(this.y)) * 31) + Float.floatToIntBits(this.clientX)) * 31) + Float.floatToIntBits(this.clientY)) * 31) + Float.floatToIntBits(this.pageX)) * 31) + Float.floatToIntBits(this.pageY)) * 31) + Float.floatToIntBits(this.screenX)) * 31) + Float.floatToIntBits(this.screenY);
    }

    public String toString() {
        return "PointerBridgePayload(x=" + this.x + ", y=" + this.y + ", clientX=" + this.clientX + ", clientY=" + this.clientY + ", pageX=" + this.pageX + ", pageY=" + this.pageY + ", screenX=" + this.screenX + ", screenY=" + this.screenY + ')';
    }
}
