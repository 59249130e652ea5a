package messaging;

/** Receives the result of a method call. */
public interface ResultHandler {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
