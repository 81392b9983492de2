/*
 * Abstract Task subclass that only subclasses can construct, adding no behaviour.
 */
package app.base;

import app.core.Task;

public abstract class BaseTask extends Task {

    // Protected constructor
    protected BaseTask() {
    }
}
