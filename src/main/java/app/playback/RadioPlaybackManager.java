/*
 * Plays radio streams with ExoPlayer for a Playback client: play() stores the station as pending,
 * requests audio focus, builds the player on demand and plays the URL directly or first resolves a
 * .pls link through StreamLinkLoader. Player callbacks arrive in onPlaybackStateChanged, which
 * makes the pending station current on buffering, starts a 10-second metadata refresh when ready
 * and releases the player when the stream ends. Statuses go to the callback through
 * notifyPlaybackState, which also registers or unregisters the headphone-unplug receiver. Player
 * errors start a station error report, one at a time.
 */
package app.playback;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_CONNECTING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_NONE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import app.api.StreamLinkLoader;
import app.api.StationErrorReporter;
import model.Station;
import app.service.Playback;

import com.zensarel.fmradiostations.app.AppApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Менеджер воспроизведения радиостанций.
 * Реализует интерфейс Playback и слушатель событий плеера для управления аудиоплеером.
 * Обрабатывает состояния воспроизведения, метаданные, аудио-фокус и сетевое управление.
 */
public class RadioPlaybackManager implements Playback, Player.Listener {

    // Основные зависимости
    private Context context;
    /**
     * While null, status and metadata updates are dropped and onPlayerError sends no error report.
     */
    private Playback.Callback playbackCallback;
    /**
     * Its listener maps focus events: duck lowers the volume, loss stops the player, gain restores
     * the volume and replays currentStation.
     */
    private AudioFocusHelper audioFocusHelper;
    /**
     * Holds the reporter created by the latest reportStationError call.
     */
    private StationErrorReporter stationErrorReporter;
    /**
     * Full-mode Wi-Fi lock taken in playUrl and let go in releasePlayer.
     */
    private final WifiManager.WifiLock wifiLock;

    // Состояние воспроизведения
    private Station currentStation;
    /**
     * Set by play(); it becomes currentStation only when the player reports buffering, so metadata
     * keeps the previous station until the new stream is loading.
     */
    private Station pendingStation;
    /**
     * Checked at stream end to decide whether focus is abandoned; reset to false at each buffering
     * transition.
     */
    private boolean stopRequested = false;

    /**
     * Set when focus is granted and cleared when the player is stopped or released; isPlaying
     * reads it.
     */
    private boolean playWhenReady;         // Следует ли начинать воспроизведение при готовности
    /**
     * Both flags are echoed in each notifyPlaybackState call; play() sets them to true and false,
     * stop() to its arguments.
     */
    private boolean shouldPlayImmediately;
    private boolean isPaused;

    /**
     * Set when a player is released, so getPlaybackStateCode reports STATE_STOPPED rather than
     * STATE_NONE while no player exists.
     */
    private boolean wasStopped = false;

    // Метаданные
    private String currentSubtitle = ""; // Подзаголовок из метаданных потока
    /**
     * "1" while an error report started from a player error is in flight or has failed; an empty
     * value allows a new report.
     */
    private String errorReportStatus = ""; // Статус поиска станции

    /**
     * Null until the first focus grant in startPlayback and again after releasePlayer(true); the
     * next start then builds a new instance.
     */
    private ExoPlayer player; // ExoPlayer
    /**
     * Created on demand by startProgressTimer and nulled by stopScheduler, so a ready transition
     * after a stop gets a fresh single-thread scheduler.
     */
    private ScheduledExecutorService scheduler; // Планировщик для регулярного опроса метаданных

    public RadioPlaybackManager(Context context) {
        this.context = context;

        // Инициализация WiFi-блокировки (чтобы сеть не засыпала)
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock");

        // Инициализация и настройка AudioFocusHelper
        audioFocusHelper = new AudioFocusHelper();
        audioFocusHelper.init(context);
        audioFocusHelper.setListener(new AudioFocusHelper.FocusListener() {
            @Override
            public void onDuck() {
                // Transient loss where ducking is allowed drops volume to 20% instead of stopping;
                // startPlayback and onResume set it back to 1.
                player.setVolume(0.2f); // Приглушить звук
            }

            @Override
            public void onPause() {
                // Full or transient focus loss, and an unplugged audio output through the noisy
                // receiver, stop the player and its metadata timer; focus is not abandoned here.
                stopPlayer(); // Поставить на паузу
            }

            @Override
            public void onResume() {
                // The volume lowered by onDuck is restored.
                player.setVolume(1f);
                // Replays the last station that reached buffering, going through play() so focus
                // is requested again.
                play(currentStation); // Возобновить воспроизведение
            }
        });

        try {
            // AudioManager.ERROR marks a failed session ID, so it is not stored.
            int sessionId = audioFocusHelper.generateAudioSessionId();
            if (sessionId != AudioManager.ERROR) {
                AppApplication.getInstance().setGeneratedSessionId(sessionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Until play() or stop() runs, status updates report not-immediate and not-paused.
        shouldPlayImmediately = false;
        isPaused = false;
    }

    /**
     * Обновляет метаданные медиа-сессии и состояние плеера.
     * Вызывается либо вручную, либо по расписанию.
     */
    private void updateMetadataPeriodically() {
        updateMediaSession();
        if (player != null) {
            updateMediaSession();
        }
    }

    /**
     * Отпускает аудио-фокус, если нет активного воспроизведения.
     */
    private void abandonFocusIfIdle() {
        // Во время буферизации фокус не отпускаем
        if (isBuffering()) {
            // Focus is kept only while the player reports STATE_BUFFERING; with no player
            // isBuffering is false and focus is abandoned.
            return;
        }

        // Отпускаем фокус
        audioFocusHelper.abandonFocus();
    }

    /**
     * Начинает воспроизведение, запрашивая аудио-фокус.
     */
    private void startPlayback() {

        // If focus is refused nothing more happens: no player is built, no status is sent and
        // playWhenReady is left unchanged.
        if (audioFocusHelper.requestFocus()) {
            // Set before the stream is resolved, so isPlaying turns true at once and a second
            // play() stops this attempt first.
            playWhenReady = true;

            if (player == null) {
                // Инициализация плеера
                DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);

                player = new ExoPlayer.Builder(context)
                        .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                        .build();

                // Установка обработчика событий плеера

                player.addListener(this);
                // Failures reading or storing the player's session ID are ignored and playback
                // goes on.
                try {
                    int audioSessionId = player.getAudioSessionId();
                    AppApplication.getInstance().audioSessionId = audioSessionId;
                } catch (Exception e) {
                }

            }
            // Focus is held again, so a volume lowered by onDuck is restored.
            player.setVolume(1f);

            try {
                if (pendingStation.getStreamUrl().contains(".pls")) {
                    new StreamLinkLoader(context, pendingStation.getStreamUrl(), new StreamLinkLoader.Listener() {
                        @Override
                        public void onStart() {
                            try {
                                // Reporting CONNECTING here also registers the noisy receiver
                                // while the link is being resolved.
                                notifyPlaybackState(STATE_CONNECTING, -1);
                            } catch (Exception e) {
                                // Ignore
                            }
                        }

                        @Override
                        public void onError() {
                            // Loader failure reports STATE_ERROR with the same code onPlayerError
                            // uses.
                            notifyPlaybackState(STATE_ERROR, 1232);
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (result != null && result.length() != 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int status = jsonObject.getInt("success");
                                    String streamUrl = jsonObject.getString("streamLink");
                                    // Any other status, empty reply or parse failure is reported
                                    // as a stream error.
                                    if (status == 1) {
                                        Log.e("DataRadio", "Stream" + streamUrl);
                                        playUrl(streamUrl);
                                        return;
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            notifyPlaybackState(STATE_ERROR, 1232);
                        }
                    });
                } else {
                    playUrl(pendingStation.getStreamUrl());
                }
            } catch (Exception e) {
                // A null stream URL or a failing loader call is only printed; no error status is
                // sent from here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Освобождает ресурсы плеера и WiFi-блокировку.
     */
    private void releasePlayer(boolean playerOnly) {


        // With playerOnly false only the Wi-Fi lock is freed and the player instance is kept for
        // reuse.
        if (playerOnly) {
            if (player != null) {
                player.release();
                player.removeListener(this);
                player = null;
                // These make getPlaybackStateCode report STATE_STOPPED and isPlaying return false
                // until focus is granted again.
                wasStopped = true;
                playWhenReady = false;
            }
        }


        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Инициализирует источник медиа и запускает воспроизведение.
     */
    private void playUrl(String streamUrl) {
        try {
            // Clears the application's deviceInfo text, which onPlayerError sets when a stream
            // fails.
            AppApplication.deviceInfo = "";
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(streamUrl));
            player.setMediaItem(mediaItem);
            // Loading starts here; buffering and ready states arrive later through
            // onPlaybackStateChanged.
            player.prepare();
            player.setPlayWhenReady(true);

            // WifiLock is reference counted by default, so a second acquire would need a second
            // release; the check keeps a single hold across station switches.
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }

            notifyPlaybackState(STATE_CONNECTING, -1);
            // The previous stream's title is cleared so the station genre shows until the new
            // stream sends its own.
            currentSubtitle = "";
            updateMetadataPeriodically();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Запускает таймер для периодического обновления метаданных.
     */
    private void startProgressTimer() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        // Runs at once and then every 10 seconds on the scheduler's single thread, publishing
        // whatever subtitle onMediaMetadataChanged last stored.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                updateMetadataPeriodically();
            }
        }, 0L, 10L, TimeUnit.SECONDS);
    }

    /**
     * Останавливает плеер.
     */
    private void stopPlayer() {
        if (player != null) {
            // The player instance stays alive, so the next startPlayback reuses it.
            player.setPlayWhenReady(false);
            player.stop();
        }
        playWhenReady = false;
        // The metadata refresh starts again when the next stream is ready.
        stopScheduler();
    }

    /**
     * Останавливает планировщик обновлений метаданных.
     */
    private void stopScheduler() {
        try {
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler.shutdownNow();
                // Nulling lets startProgressTimer build a new scheduler, since a shut-down
                // executor rejects new tasks.
                scheduler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Обновляет медиа-сессию (метаданные текущей станции).
     */
    private void updateMediaSession() {

        // Nothing is published until a station has reached buffering and a callback is set.
        if (playbackCallback != null && currentStation != null) {
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentStation.getId())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentStation.getName())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentStation.getName());

            // Example: with no subtitle and genre Jazz, display subtitle and artist are both Jazz;
            // once a stream title arrives it replaces both, while the genre key stays Jazz.
            if (!TextUtils.isEmpty(currentSubtitle)) {
                // Если есть текущий подзаголовок (метаданные потока), используем его.
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentSubtitle);
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSubtitle);
            } else {
                // Иначе используем жанр/описание станции (currentStation.getGenre())
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentStation.getGenre());
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentStation.getGenre());
            }

            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, currentStation.getGenre());

            // Передаём метаданные в callback
            playbackCallback.onMetadataChanged(metadataBuilder.build());
        }
    }

    /**
     * Уведомляет callback об изменении состояния воспроизведения.
     */
    private void notifyPlaybackState(int state, int errorCode) {
        try {
            if (playbackCallback != null) {
                // Each status carries the stored shouldPlayImmediately and isPaused flags and the
                // given error code, -1 when there is none.
                playbackCallback.onPlaybackStatusChanged(state, shouldPlayImmediately, isPaused, errorCode);
            }

            if (state == STATE_CONNECTING) {
                // Registered while connecting so an unplugged output stops the stream; buffering
                // and playing leave the registration as it is.
                audioFocusHelper.registerNoisyReceiver();
            } else if (state == STATE_ERROR || state == STATE_STOPPED) {
                try {
                    audioFocusHelper.unregisterNoisyReceiver();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isBuffering() {
        // False whenever no player exists.
        return player != null && player.getPlaybackState() == Player.STATE_BUFFERING;
    }

    @Override
    public void setCallback(Playback.Callback callback) {
        this.playbackCallback = callback;
    }

    @Override
    public void play(Station station) {

        // play() always marks the request as immediate and not paused, whatever stop() stored
        // before.
        shouldPlayImmediately = true;
        isPaused = false;

        // A running or loading stream is stopped first so the new station replaces it on the same
        // player.
        if (isPlaying() || isBuffering()) {
            stopPlayer();
        }

        pendingStation = station;
        // A null station only stops current playback and leaves pendingStation null.
        if (station != null) {
            startPlayback();
        }
    }


    /**
     * Возвращает true, если плеер готов к воспроизведению или воспроизводит.
     */
    @Override
    public boolean isPlaying() {
        return playWhenReady || (player != null && player.isPlaying());
    }

    /**
     * Останавливает воспроизведение.
     */
    @Override
    public void stop(boolean shouldPlayImmediately, boolean isPaused) {

        // Stored first so the STOPPED notification below, and later ones, carry them.
        this.shouldPlayImmediately = shouldPlayImmediately;
        this.isPaused = isPaused;

        // Paused: the player is stopped, STOPPED is reported, which unregisters the noisy
        // receiver, and the player is then released.
        if (isPaused) {
            if (isPlaying() || isBuffering()) {
                stopPlayer();
            }

            notifyPlaybackState(STATE_STOPPED, -1);

        } else {

            // A non-paused stop during buffering changes nothing else: the player keeps loading,
            // the Wi-Fi lock and focus are kept and no status is sent.
            if (isBuffering()) {
                return;
            }

            // This branch sends no status of its own; listeners learn of the stop only through the
            // player's idle callback when it fires.
            if (isPlaying()) {
                stopPlayer();
            }
        }


        // Reached only when the non-paused branch did not return early. A stop lets the Wi-Fi
        // lock go; an explicit pause, which may end the service, also the player (play() builds
        // a new one).
        releasePlayer(isPaused);
        // After stopPlayer or a release the player is idle or gone, so isBuffering is false and
        // focus is given up.
        abandonFocusIfIdle();
    }

    @Override
    public boolean shouldPlayImmediately() {
        return shouldPlayImmediately;
    }


    // Обработка событий плеера
    @Override
    public void onPlaybackStateChanged(int state) {

        switch (state) {
            case Player.STATE_IDLE: // Плеер простаивает
                if (playbackCallback != null) {
                    // Idle sends the mapped state, STATE_PAUSED for an idle player, with fixed
                    // flags true and false instead of the stored ones.
                    playbackCallback.onPlaybackStatusChanged(getPlaybackStateCode(), true, false, -1);
                }
                break;
            case Player.STATE_BUFFERING: // Буферизация
                stopRequested = false;
                // The pending station becomes current here, the first point where the new stream
                // is known to be loading.
                this.currentStation = pendingStation;
                notifyPlaybackState(STATE_BUFFERING, -1);
                updateMediaSession();
                break;
            case Player.STATE_READY: // Готов к воспроизведению
                // Ready is always reported as PLAYING, and the metadata timer starts.
                notifyPlaybackState(STATE_PLAYING, -1);
                startProgressTimer();
                break;
            case Player.STATE_ENDED: // Воспроизведение завершено
                stopScheduler(); // Останавливаем обновление метаданных

                // The player is nulled here, so the next play() builds a new one and
                // abandonFocusIfIdle below abandons focus.
                releasePlayer(true);

                if (!stopRequested) {
                    abandonFocusIfIdle();
                }

                if (playbackCallback != null) {
                    // Sent after the player is released and focus is handled.
                    playbackCallback.onCompletion();
                }
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Only the metadata timer stops; the player and Wi-Fi lock are left as they are.
        stopScheduler();
        if (playbackCallback != null) {
            playbackCallback.onError("ExoPlayer error " + error);
            AppApplication.deviceInfo = "Currently not available";
            // Sent directly to the callback rather than through notifyPlaybackState, so receiver
            // registration does not change here.
            playbackCallback.onPlaybackStatusChanged(STATE_ERROR, shouldPlayImmediately, isPaused, 1232);


            try {
                // The report uses the application's current station, not this manager's field,
                // which this local variable shadows.
                Station currentStation = AppApplication.getInstance().getCurrentStation();
                if (currentStation != null) {
                    // Only one report runs at a time: errorReportStatus is non-empty from start until
                    // success.
                    if (errorReportStatus.equals("")) {
                        reportStationError(currentStation.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a StationErrorReporter only for a non-empty ID; its callbacks drive
     * errorReportStatus, and any exception while building it is swallowed.
     */
    public void reportStationError(String stationId) {

            try {
                if (stationId != null) {
                    if(!stationId.equals("")) {
                        stationErrorReporter = new StationErrorReporter(stationId, new StationErrorReporter.Listener() {
                            @Override
                            public void onStart() {
                                errorReportStatus = "1";
                            }

                            @Override
                            public void onError() {
                                errorReportStatus = "1";
                            }

                            @Override
                            public void onSuccess(String result) {
                                errorReportStatus = "";
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        try {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            // The title field is treated as the subtitle text; a non-String CharSequence fails the cast
            // and leaves the subtitle unchanged.
            CharSequence title = mediaMetadata.title;

            if (title != null) {
                currentSubtitle = (String) title;
            } else {
                currentSubtitle = "";
            }
        } catch (Exception e) {
        }

    }

    /**
     * Example: with no player, a prior release gives STATE_STOPPED and no player ever gives
     * STATE_NONE; a ready player that is not playing gives STATE_PAUSED, as do idle and ended.
     */
    public int getPlaybackStateCode() {
        if (player == null) {

            if (wasStopped) {
                return STATE_STOPPED;
            }

            return STATE_NONE;
        }


        switch (player.getPlaybackState()) {
            case Player.STATE_IDLE: // Плеер простаивает
            case Player.STATE_ENDED: // Воспроизведение завершено
                return STATE_PAUSED;

            case Player.STATE_BUFFERING: // Буферизация
                return STATE_BUFFERING;

            case Player.STATE_READY: // Готов к воспроизведению
                return player.isPlaying() ? STATE_PLAYING : STATE_PAUSED;

            default:
                return STATE_NONE;
        }
    }

}
