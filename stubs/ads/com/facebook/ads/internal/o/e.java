/* Stand-in for the Audience Network SDK (not served here): a type that the video progress bar o names. */
package com.facebook.ads.internal.o;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An event bus: a(handlers) registers, b(handlers) removes, a(event) hands the event to each handler of its type. */
public class e {

    private final List<f> handlers = new CopyOnWriteArrayList<>();

    public void a(f... added) {
        handlers.addAll(Arrays.asList(added));
    }

    public void b(f... removed) {
        handlers.removeAll(Arrays.asList(removed));
    }

    @SuppressWarnings("unchecked")
    public void a(d event) {
        for (f handler : handlers) {
            if (handler.a().isInstance(event)) {
                handler.a(event);
            }
        }
    }
}
