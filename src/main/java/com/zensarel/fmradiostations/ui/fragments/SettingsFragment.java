/*
 * Runs the settings screen built from the preferences XML. A theme choice is logged and applied at
 * once, the rate entry opens a star dialog, and two entries open a mail composer with the subject
 * "Add Stations" or "Feedback". The rating dialog acts 400 ms after the last star change: ratings
 * of 3 or above send the user to the app's store listing, trying the store app first and a web
 * page second, and lower ratings get a thank-you toast. After either branch the rating is recorded
 * in PrefUtils, unless the fragment was detached before the delay ended. The options menu adds a
 * share action.
 */
package com.zensarel.fmradiostations.ui.fragments;

import utils.PrefUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.main.AnalyticsTracker;
import app.main.ThemeUtils;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.ratingbar.RotationRatingBar;

import rating.RatingBarBase;

public class SettingsFragment extends PreferenceFragmentCompat  {
    /**
     * Holds the last rating acted on. It is written only by the delayed runnable, just before the
     * value is tracked and compared.
     */
    private float rating;
    /**
     * The dialog is built from the rating_dialog layout. Its outcome is driven by the
     * rating-change listener below, and the dialog cannot be closed by touching outside it.
     */
    public void showRatingDialog() {
        try {
            View view = getLayoutInflater().inflate(R.layout.rating_dialog, null, false);
            RotationRatingBar ratingBar = view.findViewById(R.id.rb_star);
            Button btn_submit = view.findViewById(R.id.btnSubmit);
            EditText feedbackEt = view.findViewById(R.id.etFeedback);
            ratingBar.setVisibility(View.VISIBLE);
            feedbackEt.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setView(view)
                    .create();
            ratingBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // new Handler() binds to the looper of the calling thread, the main thread here, so
            // the delayed work can dismiss the dialog and show toasts.
            Handler handler = new Handler();
            ratingBar.setOnRatingChangeListener(new RatingBarBase.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(RatingBarBase ratingBar, final float ratings, boolean fromUser) {
                    try {
                        // A new rating replaces the one still waiting. The 400 ms delay leaves
                        // the chosen stars on screen briefly before the dialog closes.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    dialog.dismiss();
                                }catch (Exception ignored){}
                                // Detached meanwhile (rotation, screen left): no context to go on with.
                                if (getContext() == null) return;

                                rating = ratings;
                                try {
                                    // Every rating is tracked, whatever branch follows.
                                    AnalyticsTracker.getInstance().trackRating(String.valueOf(rating));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The threshold includes 3. A rating of 3.0 opens the store, while
                                // 2.5 only shows the thank-you toast.
                                if (rating >= 3.0F) {

                                    try {
                                        AnalyticsTracker.getInstance().trackRatingGooglePlay(String.valueOf(rating));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {

                                        String appId = "com.zensarel.fmradiostations";

                                        // setPackage limits the market URI to the store app
                                        // package. If that app is missing, startActivity throws
                                        // and the catch falls back to the web listing.
                                        String url = "market://details?id=" + appId;

                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        i.setPackage("com.android.vending");
                                        startActivity(i);
                                        Toast.makeText(requireContext(), R.string.thank_you_rating, Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        try {
                                            AnalyticsTracker.getInstance().trackRatingOnBrowser(String.valueOf(rating));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        String appId = "com.zensarel.fmradiostations";
                                        String url_link = "https://play.google.com/store/apps/details?id=" +appId;

                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_link));
                                        // FLAG_ACTIVITY_NEW_TASK opens the listing in its own
                                        // task.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        try {
                                            startActivity(i);
                                            Toast.makeText(requireContext(), R.string.thank_you_rating, Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            // No app opens web links either.
                                            ex.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(requireContext(), "Thank you for taking the time to provide a rating", Toast.LENGTH_LONG).show();
                                }
                                // Any nonzero rating sets the application's adShown flag; a rating
                                // of 0 leaves it unchanged.
                                if (rating > 0) {
                                    AppApplication.getInstance().adShown = true;
                                }
                                // The app is marked as rated for any value once the runnable
                                // passes the context check, including ratings below 3.
                                PrefUtils.setRated(requireContext(), 1);
                            }
                        }, 400);

                    } catch (Exception e) {
                    }
                }
            });


            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the home screen, this screen keeps every entry of the shared main menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Share is handled here, and the selection still falls through to super.
        if (itemId == R.id.share_action) {
            try {
                AppApplication.getInstance().shareApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // Each preference lookup is null-checked, so a key absent from the XML simply leaves that
        // entry without a listener.
        ListPreference themePref = findPreference("themePref");
        if (themePref != null) {
            themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // List preference values are strings, so the cast holds. Returning true lets
                    // the preference store the new value once the theme has been applied.
                    String theme = (String) newValue;
                    try {
                        AnalyticsTracker.getInstance().trackTheme(theme);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ThemeUtils.applyTheme(theme);
                    return true;
                }
            });
        }
        Preference rateMeButton=findPreference("ratePref");
        if(rateMeButton!=null) {
            rateMeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    showRatingDialog();
                    return true;
                }
            });
        }
        Preference requestStationButton=findPreference("addPref");
        if(requestStationButton!=null){
            requestStationButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The mailto URI opens a mail composer via ACTION_VIEW, with a fixed subject.
                    // If no app handles it, startActivity throws and the user sees a toast.
                    String mailTo = "mailto:contact@mailbox.example";

                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse(mailTo));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Add Stations");



                        startActivity(emailIntent);
                    } catch (Exception ex) {

                        Toast.makeText(getActivity(), "Sorry...You don't have any mail app", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
        }
        Preference sendRequestButton=findPreference("requestPref");
        if(sendRequestButton!=null){
            sendRequestButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same flow as the add-stations entry, with the subject "Feedback" instead.
                    String mailTo = "mailto:contact@mailbox.example";

                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse(mailTo));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");

                        startActivity(emailIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "Sorry...You don't have any mail app", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }
}
