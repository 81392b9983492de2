/*
 * Abstract base for simple tasks, adding nothing to SimpleTask.
 */
package app.base;

import app.tasks.SimpleTask;

public abstract class BaseSimpleTask extends SimpleTask {
}
