/*
 * Runs work in two places: the worker executor is wrapped in a SerialExecutor so operations given
 * to executeSerially run one at a time in submission order, while the main executor passes each
 * runnable to a Handler on the main looper.
 */
package app.dispatch;

import androidx.work.impl.utils.SerialExecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DispatcherImpl implements Dispatcher {

    private final SerialExecutor serialExecutor;
    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            postToMain(runnable);
        }
    };

    public DispatcherImpl(Executor workerExecutor) {
        this.serialExecutor = new SerialExecutor(workerExecutor);
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public void executeSerially(Runnable operation) {
        serialExecutor.execute(operation);
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

    public void postToMain(Runnable operation) {
        mainHandler.post(operation);
    }
}
