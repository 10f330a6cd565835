/*
 * Provides a small event bus. Each Event keeps its subscribers in a copy-on-write list and,
 * through the supplied function, rebuilds a single invoker whenever one subscribes, so firing an
 * event is one call on invoker(event). CONFIG_RELOADED passes the reloaded config to each
 * subscriber in order.
 */
package com.valnovio.mpuc.util;

import com.valnovio.mpuc.config.MpucConfig;

import java.lang.reflect.Array;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Events {

    // reload config
    @FunctionalInterface
    public interface ReloadConfig {
        void onReload(MpucConfig config);
    }

    public static Event<ReloadConfig> CONFIG_RELOADED = new Event<>(ReloadConfig.class, subscribers -> config -> {
        for (ReloadConfig reloadConfig : subscribers) {
            reloadConfig.onReload(config);
        }
    });

    public static <T> T invoker(Event<T> event) {
        return event.invoker();
    }

    public static class Event<T> {
        private final Function<T[], T> function;

        private final Class<T> clazz;

        private T invoker;
        private CopyOnWriteArrayList<T> subscribers = new CopyOnWriteArrayList<>();
        public void subscribe(T subscriber) {
            subscribers.add(subscriber);
            updateInvoker();
        }

        public Event(Class<T> clazz, Function<T[], T> function) {
            this.clazz = clazz;
            this.function = function;
            // Building the invoker here means an event with no subscribers still has a non-null
            // invoker, which for the loop-style functions in this code does nothing.
            updateInvoker();
        }

        private void updateInvoker() {
            // Array.newInstance yields a real array of the subscriber interface type instead of
            // Object[], matching the array type the lambdas declare.
            this.invoker = function.apply(subscribers.toArray((T[]) Array.newInstance(clazz, 0)));
        }

        private T invoker() {
            return invoker;
        }
    }


}
