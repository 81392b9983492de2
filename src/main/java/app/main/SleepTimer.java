package app.main;

import android.content.Intent;
import android.os.CountDownTimer;

import com.zensarel.fmradiostations.app.AppApplication;

/**
 * Countdown that reports the remaining time as text and sends a stop broadcast when it ends.
 */
public class SleepTimer extends CountDownTimer {
    private TimerListener listener;
    private boolean running = false;

    public interface TimerListener {
        void onTimeChanged(String str);

        void onTimerFinished();
    }

    public SleepTimer(long j, long j2) {
        super(j, j2);
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setListener(TimerListener timerListener) {
        this.listener = timerListener;
    }

    @Override
    public void onFinish() {
        // running turns true only on the first tick, so it is false between start and that tick.
        this.running = false;
        // Stop is broadcast before the listener is told, and even when no listener is set.
        sendStopBroadcast();
        TimerListener timerListener = this.listener;
        if (timerListener != null) {
            timerListener.onTimerFinished();
        }
    }

    @Override
    public void onTick(long j) {
        this.running = true;
        // Splits milliseconds into hours, minutes and seconds; 3725000 ms gives hours 1, minutes
        // 2, seconds 5, shown as "1 : 02 : 05".
        long j2 = j / 3600000;
        long j3 = (j % 3600000) / 60000;
        long j4 = (j % 60000) / 1000;
        // Minutes and seconds are padded to two digits; hours are not.
        String l = Long.toString(j3);
        if (l.length() == 1) {
            l = "0" + l;
        }
        String l2 = Long.toString(j4);
        if (l2.length() == 1) {
            l2 = "0" + l2;
        }
        TimerListener timerListener = this.listener;
        if (timerListener != null) {
            timerListener.onTimeChanged(j2 + " : " + l + " : " + l2);
        }
    }

    private void sendStopBroadcast() {
        Intent intent = new Intent("com.zensarel.fmradiostations.ACTION_STOP");
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().sendBroadcast(intent);
    }
}
