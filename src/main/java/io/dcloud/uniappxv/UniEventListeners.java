/*
 * Registers callbacks per event name in a lazily created concurrent map of copy-on-write lists.
 * addListener accepts only names found in UniEventUtil.liveListeners and then calls addCallback,
 * which wraps the function, appends it under its name and returns the wrapper. Each name gets one
 * list even when registrations happen concurrently.
 */
package io.dcloud.uniappxv;

import android.os.Build;

import io.dcloud.uts.UniCallbackWrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Function;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;

public final class UniEventListeners {
    // Callbacks grouped by event name, created on first use.
    public final Lazy<ConcurrentHashMap<String, CopyOnWriteArrayList<UniCallbackWrapper>>> listenersByEvent;

    /**
     * The name argument is not kept; the map is built on the first getValue call.
     */
    public UniEventListeners(String name) {
        this.listenersByEvent = LazyKt.lazy(UniEventListeners::newListenerMap);
    }

    public static final ConcurrentHashMap<String, CopyOnWriteArrayList<UniCallbackWrapper>> newListenerMap() {
        return new ConcurrentHashMap<>();
    }

    public final UniCallbackWrapper addListener(String name, Function1<Object, Object> listener) {
        if (UniEventUtil.liveListeners.contains(name)) {
            return addCallback(name, listener);
        }
        // Unknown names throw instead of being registered; addCallback itself does not make this
        // check.
        throw new IllegalArgumentException("Unsupported event type: " + name);
    }

    public final UniCallbackWrapper addCallback(String name, Function<?> callback) {
        UniCallbackWrapper uniCallbackWrapper = new UniCallbackWrapper(callback, name);
        // From API 24 this uses computeIfAbsent; older releases use get and then putIfAbsent, and
        // a thread that loses the race uses the list the winner stored, so no registration is
        // dropped.
        if (Build.VERSION.SDK_INT >= 24) {
            this.listenersByEvent.getValue().computeIfAbsent(name, UniEventListeners::newListenerList).add(uniCallbackWrapper);
        } else {
            CopyOnWriteArrayList<UniCallbackWrapper> listeners = this.listenersByEvent.getValue().get(name);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<UniCallbackWrapper> existing = this.listenersByEvent.getValue().putIfAbsent(name, listeners);
                if (existing != null) {
                    listeners = existing;
                }
            }
            listeners.add(uniCallbackWrapper);
        }
        return uniCallbackWrapper;
    }

    public static final CopyOnWriteArrayList<UniCallbackWrapper> newListenerList(String key) {
        return new CopyOnWriteArrayList<>();
    }
}
