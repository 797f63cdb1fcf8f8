/*
 * Reflection-based publish/subscribe. register scans an object's public methods for @Subscriber
 * ones that take one parameter and stores them under that object. post moves the event onto the
 * main thread, where deliver takes a snapshot of the registrations and invokes each method whose
 * tag equals the posted tag and whose parameter type accepts the event. The map is guarded by the
 * instance lock, but methods are invoked outside it, so receivers may register or unregister
 * during a delivery. An exception thrown by one receiver is logged and the others still run.
 */
package com.melmemex.xwtjz.common.utils.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发: an event posted under a tag reaches, on the main thread, every registered
 * {@link Subscriber} method with that tag whose parameter type fits the event.
 */
public class EventBus {

    private static final String TAG = "EventBus";
    /**
     * Created lazily under the class lock by getDefault and never reassigned here, so one bus
     * serves the process.
     */
    private static EventBus sDefault;

    /**
     * Registered objects with their subscriber methods, in registration order.
     */
    private final Map<Object, List<Method>> mSubscribers = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so deliveries posted from worker threads run there in the order
     * they were posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    /**
     * Registering an object that is already registered changes nothing.
     */
    public synchronized void register(Object subscriber) {
        if (mSubscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so a non-public
        // @Subscriber method is never found; methods with zero or several parameters are skipped
        // too.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        // An object with no matching methods is still stored, with an empty list, so registering
        // it again returns early.
        mSubscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    /**
     * Delivers at once when called on the main thread, otherwise posts the delivery to it.
     */
    public void post(final Object event, final String tag) {
        // Comparing loopers tells whether the caller is on the main thread; there, delivery is
        // synchronous and finishes before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (this) {
            // Copying the entries under the lock lets receivers register or unregister while the
            // loop runs without a ConcurrentModificationException; an object registered during a
            // delivery is not in the copy and misses that event.
            entries = new ArrayList<>(mSubscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            Object subscriber = entry.getKey();
            for (Method method : entry.getValue()) {
                // Example: a method taking Object with tag "x" receives every non-null event
                // posted under "x". A null event or a null tag reaches nothing, because
                // isInstance(null) and equals(null) are both false.
                if (!method.getAnnotation(Subscriber.class).tag().equals(tag)
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                synchronized (this) {
                    // A receiver called earlier in this delivery may have unregistered this one.
                    if (!mSubscribers.containsKey(subscriber)) {
                        // break also skips the object's remaining methods, because they all share
                        // the receiver that is now gone.
                        break;
                    }
                }
                try {
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    // getCause logs the receiver's own exception rather than the reflective
                    // wrapper; the loop then goes on to the remaining receivers.
                    Log.e(TAG, "subscriber " + method + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "subscriber " + method + " not accessible", e);
                }
            }
        }
    }
}
