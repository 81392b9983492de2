// Stand-in for com.bullhead.equalizer.EqualizerFragment (bullhead's AndroidEqualizer, published only on
// JitPack, so not served here). A small working equalizer: one label and one SeekBar per band of an
// android.media.audiofx.Equalizer on the given audio session, built in code without resources.
package com.bullhead.equalizer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class EqualizerFragment extends Fragment {
    private static final String ARG_ACCENT_COLOR = "accent_color";
    private static final String ARG_AUDIO_SESSION_ID = "audio_session_id";

    private Equalizer equalizer;

    public EqualizerFragment() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        equalizer = new Equalizer(0, requireArguments().getInt(ARG_AUDIO_SESSION_ID));
        equalizer.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ColorStateList accent = ColorStateList.valueOf(requireArguments().getInt(ARG_ACCENT_COLOR));
        LinearLayout bands = new LinearLayout(context);
        bands.setOrientation(LinearLayout.VERTICAL);
        // Band levels are in millibels; a SeekBar counts from 0, so progress is the level above the minimum.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(context);
            // The centre frequency is in milliHertz.
            label.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            label.setTextColor(accent);

            SeekBar seekBar = new SeekBar(context);
            seekBar.setMax(maxLevel - minLevel);
            // This fragment's Equalizer is new and released with it, so every band starts flat (0 mB).
            seekBar.setProgress(-minLevel);
            seekBar.setProgressTintList(accent);
            seekBar.setThumbTintList(accent);
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(bandIndex, (short) (minLevel + progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });

            bands.addView(label);
            bands.addView(seekBar);
        }
        return bands;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        equalizer.release();
    }

    public static class Builder {
        private int accentColor;
        private int audioSessionId;

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        public EqualizerFragment build() {
            Bundle args = new Bundle();
            args.putInt(ARG_ACCENT_COLOR, accentColor);
            args.putInt(ARG_AUDIO_SESSION_ID, audioSessionId);
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
