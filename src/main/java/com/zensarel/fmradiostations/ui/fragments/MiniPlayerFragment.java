/*
 * Shows a compact now-playing bar for the station held by AppApplication, with title, subtitle,
 * spinning artwork, a play/pause button, a favorite button and a progress bar. Views are looked up
 * in onCreateView and wired in onActivityCreated. After that, bindStation fills them from the
 * current station. In onResume the fragment registers itself with the hosting BaseActivity and
 * with AppApplication. From then on, playback-state, metadata and favorite-status callbacks
 * restyle the same views. Taps on the bar or title open PlayerActivity while playing, and the
 * play/pause button sends transport commands through the activity's MediaControllerCompat.
 */
package com.zensarel.fmradiostations.ui.fragments;

import utils.PrefUtils;
import utils.ImageLoader;
import utils.NetworkUtils;

import listeners.MediaStateListener;
import listeners.FavoriteStatusListener;
import app.radio.RadioDao;
import model.Station;
import base.BaseActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Receives three kinds of callback: playback state, metadata and favorite status. It also handles
 * its own button clicks. Every callback and click checks isAdded() first, so nothing touches views
 * or getActivity() once the fragment is detached.
 */
public class MiniPlayerFragment extends Fragment implements MediaStateListener,View.OnClickListener,FavoriteStatusListener {

    private ProgressBar progressBar;
    private TextView titleText,artistText;
    private ImageButton playPauseButton,favoriteButton;
    private CircleImageView albumArt;
    /**
     * True while the infinite rotate animation runs on albumArt. PLAYING starts the animation only
     * when this is false, and PAUSED, STOPPED and ERROR clear it only when this is true. This
     * keeps repeated PLAYING states from restarting the animation.
     */
    private boolean spinning;
    /**
     * Starts true and is set back to true on each onResume. The next playback state other than
     * NONE then reloads the favorite flag from the database once, and the flag is cleared.
     */
    private boolean needsFavoriteRefresh = true;
    /**
     * Created lazily on the first updateFavoriteIcon call that has a station with an id, and
     * reused afterwards.
     */
    private RadioDao favoritesDb;
    /**
     * Copy of AppApplication's current station, refreshed by bindStation and updateStationInfo.
     * The bar and title click handlers do nothing while it is null.
     */
    private Station currentStation;

    /**
     * Reads the favorite flag from the database and applies it to the button on the UI thread. It
     * does nothing when there is no current station or the station has an empty id. The database
     * is opened and closed on every call, and exceptions are logged and swallowed.
     */
    private void updateFavoriteIcon(){
        try {
            Station station = AppApplication.getInstance().getCurrentStation();
            if (station != null && !TextUtils.isEmpty(station.getId())) {
                if (favoritesDb == null)
                    favoritesDb = new RadioDao(getActivity());
                favoritesDb.openWritableDatabase();
                // The database is read on the calling thread. Only the view update is posted to
                // the UI thread, and the result is captured in a final local so the runnable can
                // use it.
                final boolean favorite = favoritesDb.isFavorite(station.getId());
                favoritesDb.close();

                // The fragment can be detached between the database read and the posted runnable,
                // so isAdded() is checked both before posting and again inside the runnable.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded()) {
                                    if (favorite) {
                                        // The button's selected state mirrors the favorite flag,
                                        // and onClick reads it to decide whether to add or remove.
                                        // This path tints the button with a colour filter, while
                                        // the other favorite paths in this class swap the image
                                        // resource instead.
                                        favoriteButton.setSelected(true);
                                        favoriteButton.setColorFilter(ContextCompat.getColor(getActivity(),2131099791));
                                    }
                                    else {
                                        favoriteButton.setColorFilter(ContextCompat.getColor(getActivity(),2131100411));
                                        favoriteButton.setSelected(false);
                                    }

                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Hands the URL, a placeholder drawable resource and the target view to ImageLoader. Any
     * exception is printed and the current artwork stays as it is.
     */
    private void loadArtwork(String url){
        try {
            ImageLoader.getInstance().load(url, 2131231078, albumArt);
        }
    catch (Exception e){e.printStackTrace();}
}

    private boolean isSpinning() {
        return spinning;
    }

    /**
     * Called from onActivityCreated to show the current station before any callback arrives. When
     * there is no current station the views keep their defaults. The favorite state comes from
     * AppApplication's isCurrentStationFavorite, not from the database.
     */
    private void bindStation(){
        try {
            currentStation = AppApplication.getInstance().getCurrentStation();
            if (currentStation == null)
                return;
            titleText.setText(currentStation.getTitle());
            artistText.setText(currentStation.getArtist());
            // Starts unselected. Only a PLAYING, CONNECTING or BUFFERING state sets it to
            // selected.
            playPauseButton.setSelected(false);
            // An empty image URL leaves whatever artwork is already shown. updateStationInfo
            // resets it to the placeholder instead.
            if (!TextUtils.isEmpty(currentStation.getImageUrl()))
                loadArtwork(currentStation.getImageUrl());
            if (AppApplication.getInstance().isCurrentStationFavorite()) {
                favoriteButton.setSelected(true);
                favoriteButton.setImageResource(2131231192);
            }
            else{
                favoriteButton.setImageResource(2131231191);
                favoriteButton.setSelected(false);}
        }catch (Exception e){e.printStackTrace();}
    }

    private void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }

    /**
     * Refreshes the bar from the current station on every metadata change. An empty artist keeps
     * the previous subtitle, and an empty image URL resets the artwork to the placeholder
     * drawable.
     */
    private void updateStationInfo(){
        try {
            currentStation = AppApplication.getInstance().getCurrentStation();
            if (currentStation != null) {
                titleText.setText(currentStation.getTitle());
                if (!TextUtils.isEmpty(currentStation.getArtist()))
                    artistText.setText(currentStation.getArtist());
                if(TextUtils.isEmpty(currentStation.getImageUrl()))
                    albumArt.setImageResource(2131231078);
                else
                ImageLoader.getInstance().load(currentStation.getImageUrl(),2131231078,
                        albumArt);
            }
        }catch (Exception e){e.printStackTrace();}
    }



    /**
     * Maps each playback state to the look of the bar. Null states and STATE_NONE are ignored
     * completely, including the pending favorite refresh.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        if(isAdded()) {
            if (state == null) return;

            if (state.getState() == PlaybackStateCompat.STATE_NONE)
                return;

            // The favorite flag is reloaded on every CONNECTING state, when a new station may be
            // starting, and also on the first state after each resume.
            if (state.getState() == PlaybackStateCompat.STATE_CONNECTING ||
                    needsFavoriteRefresh) {
                updateFavoriteIcon();
                needsFavoriteRefresh = false;
            }

            // Read once and shared by the PAUSED, STOPPED and ERROR branches to choose the
            // subtitle text.
            final int errorCode = state.getErrorCode();

            switch (state.getState())
            {
                case PlaybackStateCompat.STATE_PLAYING :
                    // The subtitle is made visible again here because CONNECTING and BUFFERING
                    // hide it behind the progress bar.
                    artistText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    playPauseButton.setImageResource(2131231080);
                    playPauseButton.setSelected(true);

                    AppApplication.getInstance().shouldShowAds();
                    if (!isSpinning()) {
                        setSpinning(true);
                        // Rotates about the view's centre (pivot 0.5, 0.5 relative to itself). One
                        // full turn takes 5000 ms at constant speed with linear interpolation, and
                        // it repeats until clearAnimation is called.
                        RotateAnimation rotate = new RotateAnimation(0, 360 , Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
                        rotate.setDuration(5000);
                        rotate.setInterpolator(new LinearInterpolator());
                        rotate.setRepeatCount(Animation.INFINITE);
                        albumArt.startAnimation(rotate);
                    }

                    break;
                case PlaybackStateCompat.STATE_PAUSED :
                    artistText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    playPauseButton.setImageResource(2131231046);
                    playPauseButton.setSelected(false);

                    // Subtitle priority: error code 1232 shows one string resource, 1231 shows
                    // another, and any other code shows AppApplication.deviceInfo or a fallback
                    // string. The STOPPED and ERROR branches below use the same order.
                    if (errorCode == 1232)
                        artistText.setText(getString(2131951976));
                    else if (errorCode == 1231)
                        artistText.setText(getString(2131951694));
                    else if (AppApplication.deviceInfo == "")
                        artistText.setText(getString(2131951977));
                    else
                        artistText.setText(AppApplication.deviceInfo);

                    // Stops the rotation and clears the flag, so the next PLAYING state starts a
                    // fresh animation.
                    if (isSpinning()) {
                        albumArt.clearAnimation();
                        setSpinning(false);
                    }

                    break;

                case PlaybackStateCompat.STATE_STOPPED :

                    // Same display as PAUSED, but the whole branch is wrapped so that any
                    // exception is printed instead of escaping the callback.
                    try {
                        artistText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        playPauseButton.setImageResource(2131231046);
                        playPauseButton.setSelected(false);

                        if (errorCode == 1232)
                            artistText.setText(getString(2131951976));
                        else if (errorCode == 1231)
                            artistText.setText(getString(2131951694));
                        else if (AppApplication.deviceInfo == "")
                            artistText.setText(getString(2131951977));
                        else
                            artistText.setText(AppApplication.deviceInfo);

                        if (isSpinning()) {
                            albumArt.clearAnimation();
                            setSpinning(false);
                        }

                    }catch (Exception e){e.printStackTrace();}
                    break;

                // Same display as PAUSED. The progress bar is hidden before the subtitle is shown.
                case PlaybackStateCompat.STATE_ERROR :
                    progressBar.setVisibility(View.GONE);
                    artistText.setVisibility(View.VISIBLE);
                    playPauseButton.setImageResource(2131231046);
                    playPauseButton.setSelected(false);

                    if (errorCode == 1232)
                        artistText.setText(getString(2131951976));
                    else if (errorCode == 1231)
                        artistText.setText(getString(2131951694));
                    else if (AppApplication.deviceInfo == "")
                        artistText.setText(getString(2131951977));
                    else
                        artistText.setText(AppApplication.deviceInfo);

                    if (isSpinning()) {
                        albumArt.clearAnimation();
                        setSpinning(false);
                    }

                    break;

                case PlaybackStateCompat.STATE_CONNECTING :
                    // Resets the artwork to the placeholder, then falls through to the buffering
                    // display, which shows the pause icon in the selected state.
                    albumArt.setImageResource(2131231078);
                    // connecting continues with the buffering display
                case PlaybackStateCompat.STATE_BUFFERING :
                    playPauseButton.setImageResource(2131231080);
                    playPauseButton.setSelected(true);
                    // The progress bar takes the subtitle's place. A later PLAYING, PAUSED,
                    // STOPPED or ERROR state hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    artistText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Wires the click listeners and sets the default icons. bindStation then overrides the
     * favorite icon from the current station. The views it uses must already have been found in
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(isAdded()) {
            artistText.setSelected(true);
            favoriteButton.setOnClickListener(this);
            playPauseButton.setOnClickListener(this);
            playPauseButton.setImageResource(2131231046);
            favoriteButton.setImageResource(2131231191);
            bindStation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches every view the callbacks use. If onCreateView has not run, the other methods find
        // these fields null.
        View view = inflater.inflate(2131558487,container,false);
        titleText = view.findViewById(R.id.play_title);
        artistText = view.findViewById(R.id.play_subtitle);
        albumArt = view.findViewById(R.id.play_artwork);
        playPauseButton = view.findViewById(R.id.play_pause);
        favoriteButton = view.findViewById(R.id.play_favorite);
        progressBar = view.findViewById(R.id.progress_bar);

        // A tap on the whole bar opens PlayerActivity only when a station is loaded and the
        // BaseActivity reports it is playing. The artwork is shared with the player under the
        // transition name "IMAGE". If building that scene transition throws, the activity starts
        // without it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    if (currentStation == null) return;

                    if (((BaseActivity) getActivity()).isPlaying()) {
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        try {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), albumArt,"IMAGE");
                            startActivity(intent, options.toBundle());
                        } catch (Exception e) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Same behaviour as the bar's own click listener, attached to the title as well.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isAdded()) {
                    if (currentStation == null) return;

                    if (((BaseActivity) getActivity()).isPlaying()) {
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        try {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), albumArt, "IMAGE");
                            startActivity(intent, options.toBundle());
                        } catch (Exception e) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        return(view);
        }

    /**
     * Chooses the subtitle from AppApplication's stored playback state and error code; the
     * metadata supplies only the artist text while playing. Station title and artwork come from
     * updateStationInfo.
     */
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

        if(isAdded()) {

            final int displayCode = AppApplication.getInstance().getPlaybackState();
            final int errorCode = AppApplication.getInstance().getPlaybackErrorCode();

            // Null metadata only re-syncs the favorite button from AppApplication's cached flag,
            // and then returns before any text changes.
            if (metadata == null) {
                try {
                    if (AppApplication.getInstance().isCurrentStationFavorite()) {
                        favoriteButton.setSelected(true);
                        favoriteButton.setImageResource(2131231192);
                    } else {
                        favoriteButton.setImageResource(2131231191);
                        favoriteButton.setSelected(false);
                    }
                } catch (Exception e) {
                }
                return;
            }

            if (displayCode == PlaybackStateCompat.STATE_NONE)
                return;
            // Runs before the switch, so each state branch below overwrites the subtitle that
            // updateStationInfo set.
            updateStationInfo();

            switch (displayCode) {
                case PlaybackStateCompat.STATE_PLAYING:

                    try {
                        // The artist key is used when present. Otherwise the display subtitle is
                        // shown.
                        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                            artistText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                        } else
                            artistText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case PlaybackStateCompat.STATE_PAUSED :
                    if (errorCode == 1232)
                        artistText.setText(getString(2131951976));
                    else if (errorCode == 1231)
                        artistText.setText(getString(2131951694));
                    else {
                        if(AppApplication.deviceInfo=="")
                            artistText.setText(getString(2131951977));
                        else
                            artistText.setText(AppApplication.deviceInfo);
                    }

                    break;

                // Unlike onPlaybackStateChanged, STOPPED here ignores the error code and shows
                // only deviceInfo or the fallback string.
                case PlaybackStateCompat.STATE_STOPPED :
                    try {
                        if (AppApplication.deviceInfo == "")
                            artistText.setText(getString(2131951977));
                        else
                            artistText.setText(AppApplication.deviceInfo);
                    }catch (Exception e){e.printStackTrace();}
                    break;

                // ERROR here never shows deviceInfo. Error codes 1232 and 1231 get their own
                // strings, and any other code gets the fallback string.
                case PlaybackStateCompat.STATE_ERROR :
                    if (errorCode == 1232)
                        artistText.setText(getString(2131951976));

                    else if (errorCode == 1231)
                        artistText.setText(getString(2131951694));
                    else
                        artistText.setText(getString(2131951977));
                    break;

                case PlaybackStateCompat.STATE_CONNECTING :
                    artistText.setText(getString(2131951975));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Registers this fragment with the BaseActivity and with AppApplication on each resume, and
     * asks for one favorite reload on the next playback state.
     */
    @Override
    public void onResume() {
        super.onResume();
        needsFavoriteRefresh = true;
        ((BaseActivity) getActivity()).addListener(this);
        AppApplication.getInstance().setPlayerListener(this);
    }

    /**
     * Handles the favorite and play/pause buttons. Both read their current state from the views or
     * the BaseActivity rather than from fields.
     */
    @Override
    public void onClick(View view) {
        if(isAdded()) {
            switch (view.getId()) {
                case R.id.play_favorite:

                    // The button's selected state is treated as the current favorite flag. The
                    // icon and selection change only when AppApplication reports that the add or
                    // remove succeeded.
                    if (PrefUtils.canNotify(getActivity())) {
                        if (favoriteButton.isSelected()) {
                            if (AppApplication.getInstance().removeCurrentFromFavorite()) {
                                favoriteButton.setImageResource(2131231191);
                                favoriteButton.setSelected(false);
                            }
                        } else {
                            if (AppApplication.getInstance().addCurrentToFavorite()) {
                                favoriteButton.setImageResource(2131231192);
                                favoriteButton.setSelected(true);
                            }
                        }
                    } else {
                        if (favoriteButton.isSelected()) {
                            if (AppApplication.getInstance().removeCurrentFromFavorite()) {
                                favoriteButton.setImageResource(2131231191);
                                favoriteButton.setSelected(false);
                            }
                        } else {
                            if (AppApplication.getInstance().addCurrentToFavorite()) {
                                favoriteButton.setImageResource(2131231192);
                                favoriteButton.setSelected(true);
                            }
                        }
                    }
                    break;

                case R.id.play_pause:

                    // Without a network connection the tap shows a toast and no command is sent.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), getString(2131951970), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Transport commands are sent only once the activity reports it is ready, so
                    // taps before that are ignored. While playing the tap sends pause(), otherwise
                    // play().
                    if (((BaseActivity) getActivity()).isReady()) {
                        if (((BaseActivity) getActivity()).isPlaying())
                            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().pause();
                        else {
                            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Applies a favorite change reported through FavoriteStatusListener, using the same icon pair
     * as bindStation and onClick.
     */
    @Override
    public void onFavoriteStatusChanged(boolean isFavorite) {
        if(isAdded()) {
            if (isFavorite) {
                favoriteButton.setSelected(true);
                favoriteButton.setImageResource(2131231192);
            } else {
                favoriteButton.setImageResource(2131231191);
                favoriteButton.setSelected(false);
            }
        }
    }
    }
