/*
 * Lets the user pick a sleep timer of 5, 10, 15, 30, 45 or 60 minutes in a bottom sheet, then
 * start or cancel it. Tapping a row ticks it, clears the other ticks, stores the choice in
 * selectedMinutes and shows it as mm:ss; the start button hands that value to the app-wide timer
 * in AppApplication, or cancels that timer when one runs. Between onStart and onStop the fragment
 * is the timer listener, so onTimeChanged writes each countdown string and onTimerFinished resets
 * the view and dismisses the sheet. onCreateView must bind the views before onStart touches them.
 */
package app.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import app.main.AnalyticsTracker;
import app.main.SleepTimer;

public class OptionsDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, SleepTimer.TimerListener {

    /**
     * One tick image per preset; a tick is cleared with setImageResource(0), which removes the
     * drawable.
     */
    private ImageView check5, check10, check15, check30, check45, check60;
    private TextView timerText;
    private Button startButton, stopButton;
    private RelativeLayout row5, row10, row15, row30, row45, row60;
    /**
     * 0 means nothing chosen; otherwise one of 5, 10, 15, 30, 45 or 60, set by a row tap or copied
     * from the running timer in onStart.
     */
    private int selectedMinutes;
    /**
     * Grows the countdown text from minSize to maxSize over 600 ms. setTextSize(float) takes sp
     * units. It then ticks the row that matches the app's stored sleep minutes. Any other value
     * ticks no row. Errors are logged and otherwise ignored.
     */
    private void animateTextSize(float minSize, float maxSize) {
        try {

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(minSize, maxSize);
            valueAnimator.setDuration(600);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    timerText.setTextSize(animatedValue);
                }
            });
            valueAnimator.start();
            if (AppApplication.getInstance().getSleepMinutes() == 15) {
                check15.setImageResource(R.drawable.ic_check);
            } else if (AppApplication.getInstance().getSleepMinutes() == 30) {
                check30.setImageResource(R.drawable.ic_check);
            } else if (AppApplication.getInstance().getSleepMinutes() == 45) {
                check45.setImageResource(R.drawable.ic_check);
            } else if (AppApplication.getInstance().getSleepMinutes() == 60) {
                check60.setImageResource(R.drawable.ic_check);
            } else if (AppApplication.getInstance().getSleepMinutes() == 10) {
                check10.setImageResource(R.drawable.ic_check);
            } else if (AppApplication.getInstance().getSleepMinutes() == 5) {
                check5.setImageResource(R.drawable.ic_check);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(String time) {
        // Null or empty strings are skipped, so the last shown time stays on screen.
        if (!TextUtils.isEmpty(time)) {
            timerText.setText(time);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_option, container, false);

        timerText = view.findViewById(R.id.text_view_timer);
        row5 = view.findViewById(R.id.row_5);
        row10 = view.findViewById(R.id.row_10);
        row15 = view.findViewById(R.id.row_15);
        row30 = view.findViewById(R.id.row_30);
        row45 = view.findViewById(R.id.row_45);
        row60 = view.findViewById(R.id.row_60);
        check5 = view.findViewById(R.id.check_5);
        check10 = view.findViewById(R.id.check_10);
        check15 = view.findViewById(R.id.check_15);
        check30 = view.findViewById(R.id.check_30);
        check45 = view.findViewById(R.id.check_45);
        check60 = view.findViewById(R.id.check_60);
        stopButton = view.findViewById(R.id.button_stop);
        startButton = view.findViewById(R.id.button_start);

        row5.setOnClickListener(this);
        row10.setOnClickListener(this);
        row15.setOnClickListener(this);
        row30.setOnClickListener(this);
        row45.setOnClickListener(this);
        row60.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // The check_15 case in onClick is reached only through this listener; the other tick
        // images have none, so only their rows respond.
        check15.setOnClickListener(this);
        return view;
    }

    @Override
    public void onTimerFinished() {
        try {
            // Cancelling here as well as in the start-button path leaves AppApplication with no
            // running timer, so the next onStart takes the not-running branch.
            AppApplication.getInstance().cancelSleepTimer();

            startButton.setText(getString(R.string.set_timer));
            timerText.setText("00:00");
            // Only the tick for selectedMinutes is cleared; with selectedMinutes at 0 no tick
            // changes.
            if (selectedMinutes == 15) {
                check15.setImageResource(0);
            } else if (selectedMinutes == 30) {
                check30.setImageResource(0);
            } else if (selectedMinutes == 45) {
                check45.setImageResource(0);
            } else if (selectedMinutes == 60) {
                check60.setImageResource(0);
            } else if (selectedMinutes == 10) {
                check10.setImageResource(0);
            } else if (selectedMinutes == 5) {
                check5.setImageResource(0);
            }

            // Back to 0 so Start refuses to run until a new row is chosen.
            selectedMinutes = 0;

            try {
                // The reset above has already run, so a failure to dismiss only prints its stack
                // trace.
                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Timer callbacks go to this fragment only while it is registered; onStop sets the listener
        // back to null.
        AppApplication.getInstance().setTimerListener(this);
        // With no timer running the selection starts empty, so a tap on Start does nothing until a
        // row is picked.
        if (!AppApplication.getInstance().isTimerRunning()) {
            selectedMinutes = 0;
        } else {
            // A timer already running: offer Cancel and show the enlarged countdown, with its
            // minutes as the selection so Cancel clears that row's tick.
            selectedMinutes = AppApplication.getInstance().getSleepMinutes();
            startButton.setText(R.string.cancel);
            animateTextSize(30f, 40f);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without this the running timer would keep calling back into a fragment whose views are
        // off screen.
        AppApplication.getInstance().setTimerListener(null);
    }

    @Override
    public void onClick(View v) {

        // Each row case is ignored while a timer runs, so the selection and its tick cannot change
        // mid-countdown.
        switch (v.getId()) {
            case R.id.check_15:
            case R.id.row_15:
                if (!AppApplication.getInstance().isTimerRunning()) {
                    check15.setImageResource(R.drawable.ic_check);
                    check5.setImageResource(0);
                    check10.setImageResource(0);
                    check30.setImageResource(0);
                    check45.setImageResource(0);
                    check60.setImageResource(0);
                    selectedMinutes = 15;
                    timerText.setText("15:00");
                }
                break;
            case R.id.row_30:
                if (!AppApplication.getInstance().isTimerRunning()) {
                    check30.setImageResource(R.drawable.ic_check);
                    check5.setImageResource(0);
                    check10.setImageResource(0);
                    check15.setImageResource(0);
                    check45.setImageResource(0);
                    check60.setImageResource(0);
                    selectedMinutes = 30;
                    timerText.setText("30:00");
                }
                break;
            case R.id.row_45:
                if (!AppApplication.getInstance().isTimerRunning()) {
                    check45.setImageResource(R.drawable.ic_check);
                    check5.setImageResource(0);
                    check10.setImageResource(0);
                    check15.setImageResource(0);
                    check30.setImageResource(0);
                    check60.setImageResource(0);
                    selectedMinutes = 45;
                    timerText.setText("45:00");
                }
                break;
            case R.id.row_60:
                if (!AppApplication.getInstance().isTimerRunning()) {
                    check60.setImageResource(R.drawable.ic_check);
                    check5.setImageResource(0);
                    check10.setImageResource(0);
                    check15.setImageResource(0);
                    check30.setImageResource(0);
                    check45.setImageResource(0);
                    selectedMinutes = 60;
                    timerText.setText("60:00");
                }
                break;
            case R.id.row_10:
                if (!AppApplication.getInstance().isTimerRunning()) {
                    check10.setImageResource(R.drawable.ic_check);
                    check5.setImageResource(0);
                    check15.setImageResource(0);
                    check30.setImageResource(0);
                    check45.setImageResource(0);
                    check60.setImageResource(0);
                    selectedMinutes = 10;
                    timerText.setText("10:00");
                }
                break;
            case R.id.row_5:
                if (!AppApplication.getInstance().isTimerRunning()) {
                    check5.setImageResource(R.drawable.ic_check);
                    check10.setImageResource(0);
                    check15.setImageResource(0);
                    check30.setImageResource(0);
                    check45.setImageResource(0);
                    check60.setImageResource(0);
                    selectedMinutes = 5;
                    // Zero-padded to match the mm:ss form of the other presets, e.g. "05:00"
                    // rather than "5:00".
                    timerText.setText("05:00");
                }
                break;
            case R.id.button_start:
                // The start button doubles as Cancel: with a timer running it cancels it and
                // clears only the tick for selectedMinutes, e.g. a running 30-minute timer clears
                // check30.
                if (AppApplication.getInstance().isTimerRunning()) {
                    AppApplication.getInstance().cancelSleepTimer();

                    startButton.setText(getString(R.string.set_timer));
                    timerText.setText("00:00");
                    if (selectedMinutes == 15) {
                        check15.setImageResource(0);
                    } else if (selectedMinutes == 30) {
                        check30.setImageResource(0);
                    } else if (selectedMinutes == 45) {
                        check45.setImageResource(0);
                    } else if (selectedMinutes == 60) {
                        check60.setImageResource(0);
                    } else if (selectedMinutes == 10) {
                        check10.setImageResource(0);
                    } else if (selectedMinutes == 5) {
                        check5.setImageResource(0);
                    }
                    selectedMinutes = 0;
                } else {
                    // Guards against starting with no row chosen, since selectedMinutes is 0 after
                    // onStart, a cancel or a finished timer.
                    if (selectedMinutes <= 0) {
                        return;
                    }
                    // The countdown text grows from 30 to 40 sp, the timer starts with this
                    // fragment as listener, and the button switches to the Cancel label, matching
                    // the running-timer branch of onStart.
                    animateTextSize(30f, 40f);
                    AppApplication.getInstance().startSleepTimer(selectedMinutes, this);
                    startButton.setText(getString(R.string.cancel));

                    // The minutes go to analytics as a string, e.g. "15" for the 15-minute row.
                    AnalyticsTracker.getInstance().trackTimer(String.valueOf(selectedMinutes));
                }
                break;

            case R.id.button_stop:
                try {
                    // Only closes the sheet; a running timer is not cancelled here, and onStop
                    // then unregisters this fragment as listener.
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The sheet container only exists once the dialog is shown, which is why this
                // lookup runs in the show listener.
                FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Skipping the collapsed state and forcing expanded makes the sheet open at full
                // height, and a downward drag hides it instead of stopping half-way.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });

        return dialog;
    }
}
