/*
 * Counts down a sleep period and reports the remaining time to an optional listener on each tick.
 * At the end it broadcasts a stop action within the app's package, then tells the listener.
 */
package app.main;

import android.content.Intent;
import android.os.CountDownTimer;

import com.zensarel.fmradiostations.app.AppApplication;

public class SleepTimer extends CountDownTimer {
    private TimerListener listener;
    /**
     * Becomes true when the first tick is delivered and false on finish.
     */
    private boolean running = false;

    public interface TimerListener {
        void onTimeChanged(String time);

        void onTimerFinished();
    }

    public SleepTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setListener(TimerListener timerListener) {
        this.listener = timerListener;
    }

    @Override
    public void onFinish() {
        this.running = false;
        // The stop broadcast is sent whether or not a listener is set, and before the listener is
        // told.
        sendStopBroadcast();
        if (listener != null) {
            listener.onTimerFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.running = true;
        // Example: 3,725,000 ms gives hours 1, minutes 125,000 / 60,000 = 2 and seconds 5,000 /
        // 1,000 = 5, shown as "1 : 02 : 05". Only minutes and seconds are padded to two digits.
        long hours = millisUntilFinished / 3600000;
        long minutes = (millisUntilFinished % 3600000) / 60000;
        long seconds = (millisUntilFinished % 60000) / 1000;
        String minutesText = Long.toString(minutes);
        if (minutesText.length() == 1) {
            minutesText = "0" + minutesText;
        }
        String secondsText = Long.toString(seconds);
        if (secondsText.length() == 1) {
            secondsText = "0" + secondsText;
        }
        if (listener != null) {
            listener.onTimeChanged(hours + " : " + minutesText + " : " + secondsText);
        }
    }

    private void sendStopBroadcast() {
        Intent intent = new Intent("com.zensarel.fmradiostations.ACTION_STOP");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().sendBroadcast(intent);
    }
}
