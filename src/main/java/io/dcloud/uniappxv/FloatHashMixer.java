package io.dcloud.uniappxv;

public abstract class FloatHashMixer {
    // Adds the float's bits to the running hash, then scales by the multiplier.
    public static int mix(float value, int hash, int multiplier) {
        // For 0.0f, hash 2 and multiplier 31: (0 + 2) * 31 = 62. Overflow wraps.
        return (Float.floatToIntBits(value) + hash) * multiplier;
    }
}
