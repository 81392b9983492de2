package app.core;

/**
 * Base of the app's tasks.
 */
public abstract class Task {
}
