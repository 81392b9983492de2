package app.dispatch;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * Координатор параллельных задач с сериализацией операций
 * и возможностью выполнения на главном потоке
 */
public interface Dispatcher {

    /**
     * Returns an executor whose tasks run on the main looper thread.
     */
    Executor getMainExecutor();

    void executeSerially(Runnable operation);

    SerialExecutor getSerialExecutor();
}
