package ru.quadaro.domain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** A subscriber that records what a use case delivers, and runs the main looper until it has. */
public class Recorder<T> implements CancellableObserver<T> {
    public final List<T> values = new CopyOnWriteArrayList<>();
    public final List<Throwable> errors = new CopyOnWriteArrayList<>();

    @Override public void onNext(T value) { values.add(value); }
    @Override public void onError(Throwable e) { errors.add(e); }
    @Override public void onCompleted() { }
    @Override public void unsubscribe() { }

    /** The first value, or null when an error came first. */
    public T await() {
        waitFor(() -> !values.isEmpty() || !errors.isEmpty());
        return values.isEmpty() ? null : values.get(0);
    }

    /** The first value, waiting past any errors. */
    public T awaitValue() {
        waitFor(() -> !values.isEmpty());
        return values.get(0);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing delivered in 10 s");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
