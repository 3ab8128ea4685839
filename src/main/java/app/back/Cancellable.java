package app.back;

/**
 * A registration held by a {@link BackPressedCallback} that can be cancelled.
 */
public interface Cancellable {
}
