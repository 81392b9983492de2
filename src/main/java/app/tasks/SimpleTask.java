package app.tasks;

/**
 * Base of the app's simple tasks, which need no constructor arguments.
 */
public abstract class SimpleTask {
}
