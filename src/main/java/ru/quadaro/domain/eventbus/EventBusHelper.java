/*
 * Wraps the default greenrobot EventBus so one shared bus serves every caller. Register and
 * unregister check isRegistered first, so repeating either call does nothing.
 */
package ru.quadaro.domain.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static void registerIfNeeded(Object instance) {
        // The guard avoids the exception EventBus throws when the same object is registered a
        // second time.
        if (!EventBus.getDefault().isRegistered(instance)) { EventBus.getDefault().register(instance); }
    }

    public static void unregisterIfRegistered(Object instance) {
        if (EventBus.getDefault().isRegistered(instance)) { EventBus.getDefault().unregister(instance); }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
