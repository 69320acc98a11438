package ru.quadaro.domain;

import static ru.quadaro.likeme.TestWorld.waitFor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

}
