package io.dcloud.uniappxv;

public abstract class IntHashMixer {
    // Adds the value to the running hash, then scales by the multiplier.
    public static int mix(int value, int hash, int multiplier) {
        return (value + hash) * multiplier;
    }
}
