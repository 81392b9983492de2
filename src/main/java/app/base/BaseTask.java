package app.base;

import app.core.Task;

public abstract class BaseTask extends Task {

    // Protected constructor
    protected BaseTask() {
        // Passes null and zero to the parent, so subclasses start with those values.
        super(null, 0);
    }
}
