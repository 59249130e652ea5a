package util;

/** Accepts one value. */
public interface Receiver<T> {
    void accept(T value);
}
