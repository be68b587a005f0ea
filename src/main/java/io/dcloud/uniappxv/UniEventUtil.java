/*
 * A holder with no instances, whose one read-only set names the events that callers can test
 * against; the set is built once when the class loads and cannot be changed later.
 */
package io.dcloud.uniappxv;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UniEventUtil {
    private UniEventUtil() {
    }

    // The events whose payloads this package bridges: touches, pointers and clicks, scrolling.
    public static final Set<String> liveListeners = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "touchstart", "touchmove", "touchend", "touchcancel",
            "pointerdown", "pointermove", "pointerup", "pointercancel", "click",
            "scroll")));
}
