package app.launch;

/**
 * An action that starts something, such as an activity, when launched.
 */
abstract class LaunchAction {

    public abstract void launch();
}
