package app.ui;

/**
 * Marks the in-call screen's fragment.
 */
public interface InCallUiListener {
}
