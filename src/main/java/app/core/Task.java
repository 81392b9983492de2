package app.core;

/**
 * Base of the app's tasks: a name and a priority, both fixed at construction.
 */
public abstract class Task {

    protected final String name;
    protected final int priority;

    protected Task(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
