/*
 * Stand-in for the org.simple.eventbus library, which no package registry serves. register finds
 * the @Subscriber methods of an object; post(event, tag) calls each registered method of that tag
 * whose parameter takes the event, on the main thread.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus sDefault = new EventBus();

    private final List<Object> mSubscribers = new ArrayList<Object>();
    private final List<Method> mMethods = new ArrayList<Method>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    mSubscribers.add(subscriber);
                    mMethods.add(method);
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscribers.size() - 1; i >= 0; i--) {
            if (mSubscribers.get(i) == subscriber) {
                mSubscribers.remove(i);
                mMethods.remove(i);
            }
        }
    }

    public void post(final Object event, String tag) {
        List<Object> subscribers;
        List<Method> methods;
        synchronized (this) {
            subscribers = new ArrayList<Object>(mSubscribers);
            methods = new ArrayList<Method>(mMethods);
        }
        for (int i = 0; i < methods.size(); i++) {
            final Method method = methods.get(i);
            final Object subscriber = subscribers.get(i);
            if (!method.getAnnotation(Subscriber.class).tag().equals(tag)
                    || !method.getParameterTypes()[0].isInstance(event))
                continue;
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            };
            // This stub runs every matching method on the main thread, inline when already there.
            // The library's @Subscriber also takes a thread mode, which can run the method on the
            // posting thread or on a background thread instead.
            if (Looper.myLooper() == Looper.getMainLooper())
                delivery.run();
            else
                new Handler(Looper.getMainLooper()).post(delivery);
        }
    }
}
