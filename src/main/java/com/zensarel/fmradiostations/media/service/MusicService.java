/*
 * Runs radio playback as a MediaBrowserServiceCompat. onCreate wires a MediaSessionCompat to a
 * PlaybackController, and the controller's listener callbacks come back here to set session state,
 * foreground status and notification 10110. The notification's buttons send package-scoped
 * broadcasts that the inner ActionReceiver routes back to the controller. Browse clients are
 * vetted in onGetRoot and receive station lists from MediaRepository in onLoadChildren, sometimes
 * asynchronously. createPendingIntents must run before any notification is built, because it also
 * sets notificationManager.
 */
package com.zensarel.fmradiostations.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import app.playback.RadioPlaybackManager;

import model.Station;

import browser.MediaRepository;
import browser.MediaRootValidator;

import androidx.media.MediaBrowserServiceCompat;

import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.MainActivity;

import java.util.List;

/**
 * Đây là lớp chính điều phối các thành phần khác nhau của ứng dụng:
 *
 * Một dịch vụ trình duyệt - giúp các ứng dụng khác khám phá và phát các đài của chúng tôi
 * Một phiên truyền thông - cho phép điều khiển phát lại từ ứng dụng của chúng tôi và từ các ứng dụng khác
 * Một bộ điều khiển phát lại - mà tất cả các lệnh phát lại được gửi đến
 */
public class MusicService extends MediaBrowserServiceCompat
        implements PlaybackController.PlaybackListener {

    /**
     * Shared by all four broadcast pending intents. They still stay distinct because their intents
     * carry different actions, and PendingIntent matching compares actions.
     */
    private static final int REQUEST_CODE = 11110;

    /**
     * Assigned once in createPendingIntents during onCreate. The notification's content intent and
     * buttons reuse them on every rebuild.
     */
    private PendingIntent contentPendingIntent;
    private PendingIntent playPendingIntent;
    private PendingIntent stopPendingIntent;
    private PendingIntent destroyPendingIntent;
    private PendingIntent sharePendingIntent;

    // Bộ điều khiển phát lại, cho phép giao diện người dùng, panel thông báo.
    private PlaybackController playback;

    // Phiên phương tiện nhận các lệnh điều khiển phát lại.
    private MediaSessionCompat mediaSession;

    /**
     * The notification last built. Rebuilds reuse the same id 10110, so each one replaces the one
     * shown.
     */
    private Notification notification;

    private ActionReceiver actionReceiver;

    private IntentFilter receiverFilter;

    /**
     * isPlaying and shouldStop hold the last values from onPlaybackStateChanged. onMetadataChanged
     * rebuilds the notification only when the first is true and the second is false.
     */
    private boolean isPlaying;

    /**
     * Re-read from AppApplication on every buildNotification. The share action uses this copy,
     * which may be an empty placeholder Station.
     */
    private Station currentStation;

    private boolean shouldStop;

    /**
     * Stored only by onMetadataChanged while playing. onPlaybackStateChanged builds its
     * notification from this value.
     */
    private MediaMetadataCompat metadata;

    private PlaybackStateCompat playbackState;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Built lazily on the first onGetRoot call and reused for later callers.
     */
    private MediaRootValidator rootValidator;

    private Bundle extras;

    private MediaRepository mediaRepository;

    /**
     * Khởi tạo dịch vụ âm nhạc
     *
     * Tạo MediaSession và thiết lập các cờ của phiên.
     * Tạo các ý định chờ cho thông báo.
     * Thiết lập bộ điều khiển phát lại.
     */
    @Override
    public void onCreate () {
        super.onCreate();

        // Tạo một phiên phương tiện mới
        mediaSession = new MediaSessionCompat(this, "MusicService");
        RadioPlaybackManager playbackManager = new RadioPlaybackManager(this);
        // The controller's listener is set just below, so controller events raised during
        // construction would not reach this service.
        this.playback = new PlaybackController(this, mediaSession, playbackManager);
        // Must come before anything that builds a notification, because it also assigns
        // notificationManager. onStartCommand and the listener callbacks use that field.
        createPendingIntents();

        // Lắng nghe các thay đổi phát lại
        this.playback.setPlaybackListener(this);

        extras = new Bundle();

        // Browse clients get this token in order to attach their own controllers to the session.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(this.playback.getMediaSessionCallback());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setExtras(extras);

        // Hoạt động được mở từ phiên phương tiện.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        PendingIntent activityPendingIntent;
        // From Android 12 (S) on, every PendingIntent must state its mutability, so FLAG_MUTABLE
        // is given there. Older versions use FLAG_UPDATE_CURRENT, which replaces the extras of a
        // matching pending intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            activityPendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_MUTABLE);
        else
            activityPendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(activityPendingIntent);

        // Created last; onLoadChildren tests for null before calling prepare.
        mediaRepository = new MediaRepository(getApplicationContext());
    }

    /**
     * Chuyển các intent nút phương tiện cho MediaButtonReceiver và đưa dịch vụ
     * lên tiền cảnh với thông báo.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            // Xử lý các intent nút phương tiện: PHÁT, TẠM DỪNG, DỪNG, v.v.
            MediaButtonReceiver.handleIntent(mediaSession, intent);
            try {
                // With null metadata the notification shows only the station name, its description
                // and the default icon; with no current station both are empty.
                notification = buildNotification(null);
                if (notification != null) {
                    // Called on every start. After startForegroundService (see onPlaybackStarted),
                    // Oreo and later require startForeground soon, or the system ends the service.
                    startForeground(10110, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // START_STICKY asks the system to recreate the service after it is killed, usually with a
        // null intent, which the check above skips.
        return START_STICKY;
    }

    /**
     * Hủy đăng ký mediaSession, phát lại
     */
    @Override
    public void onDestroy() {


        super.onDestroy();

        // Playback is torn down before the session that its callbacks were attached to.
        if (playback != null) {
            playback.releasePlayer();
            playback.release();
        }

        if (mediaSession != null) {
            mediaSession.release();
            // Clears the app-wide current station, so later readers see that nothing is selected.
            AppApplication.getInstance().setCurrentStation(null);
        }

        try {

            // Both cleanup calls share one try: if cancelAll throws, the receiver is not
            // unregistered in this pass.
            notificationManager.cancelAll();

            unregisterActionReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task from recents also asks the service to stop.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Trả về gốc duyệt cho ứng dụng khách; gốc rỗng nếu ứng dụng khách
     * không được phép truy cập hoặc không được nhận diện.
     */
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName,
                                                 int clientUid,
                                                 Bundle rootHints) {

        // If the validator refuses, the caller gets the empty root, and onLoadChildren answers
        // that root with a null result.
        if (rootValidator == null)
            rootValidator = new MediaRootValidator(getApplicationContext());

        boolean canAccess = rootValidator.isCallerAllowed(this,
                clientPackageName, clientUid);

        if (!canAccess)
            return new MediaBrowserServiceCompat.BrowserRoot("_EMPTY_ROOT_", null);

        // Only callers matched by one of the three client checks get "__ROOT__". An allowed caller
        // that matches none of them falls through to "_EMPTY_ROOT_" below.
        if (MediaRootValidator.isAndroidAutoClient(clientPackageName))
            return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);

        if (MediaRootValidator.isWearClient(clientPackageName))
            return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);

        if (MediaRootValidator.isAutomotiveClient(clientPackageName))
            return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);

        return new MediaBrowserServiceCompat.BrowserRoot("_EMPTY_ROOT_", null);
    }


    @Override
    public void onLoadChildren(final String parentMediaId,
                               final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {

        try {

            // Parent ids are matched by prefix, so any id starting with "__ROOT__" is served from
            // the repository.
            if (parentMediaId.startsWith("_EMPTY_ROOT_")) {
                result.sendResult(null);
            } else if (parentMediaId.startsWith("__ROOT__")) {

                if (mediaRepository != null)
                    mediaRepository.prepare();

                final List<MediaBrowserCompat.MediaItem> returnedStations =
                        mediaRepository.getChildren(parentMediaId);

                // An empty list means one of two things. If canLoad allows it, the answer waits
                // for an asynchronous load; otherwise the empty list is sent at once.
                if (returnedStations.size() == 0) {

                    if (mediaRepository.canLoad(parentMediaId)) {
                        // Chưa có dữ liệu: gọi detach() để kết quả được gửi cho khách hàng khi tải dữ liệu hoàn tất.
                        result.detach();

                        mediaRepository.loadChildren(parentMediaId, new MediaRepository.OnChildrenLoadedListener() {
                            @Override
                            public void onChildrenLoaded(List<MediaBrowserCompat.MediaItem> loadedStations) {
                                // Sent from the load callback. Because detach() was called
                                // earlier, the framework accepts this later sendResult as the
                                // single answer.
                                result.sendResult(loadedStations);
                            }
                        });

                    } else {
                        result.sendResult(returnedStations);
                    }

                } else {
                    result.sendResult(returnedStations);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Được gọi bởi PlaybackController khi bắt đầu phát lại.
     */
    @Override
    public void onPlaybackStarted() {

        // An active session receives media button events and is offered to system controllers.
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Starting the service again runs onStartCommand, which calls startForeground with a
            // notification. On Oreo and later that call is required after startForegroundService.
            startForegroundService(new Intent(getApplicationContext(), MusicService.class));
        } else {
            startService(new Intent(getApplicationContext(), MusicService.class));
        }

    }

    /**
     * Được gọi bởi PlaybackController khi trạng thái phát lại thay đổi.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackState,
                                       boolean isPlaying, boolean shouldStop, int state) {

        try {
            // The session state is set before the notification work, so controllers see the new
            // state even if building the notification throws.
            this.mediaSession.setPlaybackState(playbackState);
            this.playbackState = playbackState;
            this.shouldStop = shouldStop;
            this.isPlaying = isPlaying;

            // While playing, the notification is rebuilt from the last stored metadata. Until
            // onMetadataChanged has stored some while playing, this gives the layout with only the
            // description and no buttons. Any other state removes notification 10110.
            if (isPlaying) {
                this.notification = buildNotification(this.metadata);
                if (notification != null) {
                    notificationManager.notify(10110, notification);
                }
            } else {
                if (notificationManager != null)
                    notificationManager.cancel(10110);
            }

            // The stop request comes last, after the notification has been updated or removed.
            if (shouldStop) {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Được gọi bởi PlaybackController khi phát lại dừng.
     */
    @Override
    public void onStopped() {
        mediaSession.setActive(false);
        // Passing false leaves the service's foreground state but keeps the notification on
        // screen, where the user can dismiss it.
        stopForeground(false);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Metadata arriving while not playing, or while stopping, is neither stored nor shown. The
        // next state change therefore uses the older metadata.
        if (isPlaying && !shouldStop) {
            try {
                this.metadata = metadata;
                notification = buildNotification(metadata);
                if (notification != null) {
                    notificationManager.notify(10110, notification);
                    // Calling startForeground again with the same id keeps the service in the
                    // foreground with the refreshed notification.
                    startForeground(10110, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Without a current station the name and description stay empty. When metadata is non-null,
     * playbackState must be set, because its state picks the buttons and text. Registers the
     * action receiver as a side effect.
     */
    public Notification buildNotification(MediaMetadataCompat metadata) {

        currentStation = AppApplication.getInstance().getCurrentStation();
        // A placeholder Station keeps the getName and getDescription calls below from failing when
        // no station is selected.
        if (currentStation == null) currentStation = new Station();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // This channel id must match the one that createNotificationChannel registers.
        notificationBuilder = new NotificationCompat.Builder(this, "com.zensarel.fmradiostations.CHANNEL_ID");

        notificationBuilder.setContentTitle(currentStation.getName());
        notificationBuilder.setSmallIcon(2131231048);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setContentIntent(contentPendingIntent);
        notificationBuilder.setColor(
                androidx.core.content.ContextCompat.getColor(this,
                        2131099723));
        if (metadata != null) {
            String description = "";
            if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)) {
                description = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            }
            // A non-empty subtitle wins. For example, a missing or empty subtitle falls back to
            // the station's description. The state switch below may still replace this text.
            if (!TextUtils.isEmpty(description)) {
                notificationBuilder.setContentText(description);
            } else {
                notificationBuilder.setContentText(currentStation.getDescription());
            }

            Bitmap largeIcon = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
            if (largeIcon != null) {

                notificationBuilder.setLargeIcon(
                        largeIcon);
            } else {
                // The fallback large icon is decoded from resources again on every build.
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        2131231078));
            }

            // Action order matters to createMediaStyle's compact-view indices. In a non-error
            // state the actions are [play/stop, destroy, share?], so indices 0 and 1 are play/stop
            // and destroy. In STATE_ERROR only destroy is added, so it sits at index 0.
            if (playbackState.getState() != PlaybackStateCompat.STATE_ERROR) {
                notificationBuilder.addAction(createPlayPauseAction(playbackState.getState()));
            }

            notificationBuilder.addAction(
                    createAction("com.zensarel.fmradiostations.ACTION_DESTROY"));

            // STOPPED, PAUSED and ERROR show one status string, and BUFFERING and CONNECTING show
            // another. PLAYING keeps the description. States not listed add no share action and
            // keep the text chosen above.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    notificationBuilder.addAction(createAction("com.zensarel.fmradiostations.ACTION_SHARE"));
                    notificationBuilder.setContentText(
                            getString(2131951977));
                    break;

                case PlaybackStateCompat.STATE_PLAYING:
                    notificationBuilder.addAction(createAction("com.zensarel.fmradiostations.ACTION_SHARE"));
                    break;

                case PlaybackStateCompat.STATE_BUFFERING:
                    notificationBuilder.setContentText(
                            getString(2131951975));
                    notificationBuilder.addAction(createAction("com.zensarel.fmradiostations.ACTION_SHARE"));
                    break;

                case PlaybackStateCompat.STATE_ERROR:

                    notificationBuilder.setContentText(
                            getString(2131951977));
                    break;

                case PlaybackStateCompat.STATE_CONNECTING:

                    notificationBuilder.setContentText(
                            getString(2131951975));
                    notificationBuilder.addAction(createAction("com.zensarel.fmradiostations.ACTION_SHARE"));
                    break;

            }

            try {

                // Kiểu MediaStyle hiển thị các nút điều khiển trong thông báo thu gọn
                if (!isHuaweiLegacy()) {
                    androidx.media.app.NotificationCompat.MediaStyle mediaStyle = createMediaStyle(playbackState.getState());
                    if (mediaStyle != null)
                        notificationBuilder.setStyle(mediaStyle);
                }

            } catch (Exception ex) {

            }

        } else {
            // Without metadata there are no buttons, only the station description and the default
            // large icon.
            notificationBuilder.setContentText(
                    currentStation.getDescription());
            notificationBuilder.setLargeIcon(
                    BitmapFactory.decodeResource(getResources(), 2131231078));
        }

        // Đăng ký bộ nhận hành động của thông báo, chỉ khi chưa đăng ký
        registerActionReceiver();

        return notificationBuilder.build();
    }

    /**
     * Routes the four notification broadcast actions back to the controller. BroadcastReceiver
     * does not report whether it is registered, so the flag tracks that state.
     */
    private class ActionReceiver extends BroadcastReceiver {

        private boolean registered = false;

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                final String intentAction = intent.getAction();

                switch (intentAction) {
                    // STOP and DESTROY both call stop, differing only in the two flags they pass.
                    case "com.zensarel.fmradiostations.ACTION_PLAY":
                        playback.play();
                        break;
                    case "com.zensarel.fmradiostations.ACTION_STOP":
                        playback.stop(true, false);
                        break;
                    case "com.zensarel.fmradiostations.ACTION_DESTROY":
                        playback.stop(false, true);
                        break;
                    case "com.zensarel.fmradiostations.ACTION_SHARE":
                        try {
                            // Shares the station seen by the last buildNotification, which may be
                            // the empty placeholder.
                            if (currentStation != null) {
                                AppApplication.getInstance().shareStation(currentStation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Tạo một kênh thông báo, đối với Oreo API và trên
     */
    private void createNotificationChannel() {
        // The lookup comes first so that an existing channel, including any user changes to it, is
        // left untouched. IMPORTANCE_LOW means the channel plays no sound.
        NotificationChannel notificationChannel =
                notificationManager.getNotificationChannel("com.zensarel.fmradiostations.CHANNEL_ID");
        if (notificationChannel == null) {
            String channelName = getString(2131951973);
            int importance = NotificationManager.IMPORTANCE_LOW;
            notificationChannel = new NotificationChannel("com.zensarel.fmradiostations.CHANNEL_ID", channelName, importance);
            notificationChannel.setDescription(getString(2131951974));
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private androidx.media.app.NotificationCompat.MediaStyle createMediaStyle(int currentState) {
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle;
        // Without a session token, or when isHuaweiLegacy is true, the style is not linked to the
        // session. Otherwise it is linked, so system media controls can drive playback. In either
        // case, STATE_ERROR shows only action 0 in the compact view and other states show actions
        // 0 and 1.
        if (mediaSession.getSessionToken() == null || isHuaweiLegacy()) {
            if (currentState == PlaybackStateCompat.STATE_ERROR) {
                mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(destroyPendingIntent);
            } else {
                mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(destroyPendingIntent);
            }
        } else {
            if (currentState == PlaybackStateCompat.STATE_ERROR) {
                mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(destroyPendingIntent);
            } else {
                mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(destroyPendingIntent);
            }

        }
        return mediaStyle;
    }

    private void createPendingIntents() {

        // Each broadcast intent is limited to this package, so only this app's receiver gets the
        // notification button events.
        String packName = getPackageName();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        playPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), REQUEST_CODE,
                new Intent("com.zensarel.fmradiostations.ACTION_PLAY").setPackage(packName),
                PendingIntent.FLAG_MUTABLE);

        stopPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), REQUEST_CODE,
                new Intent("com.zensarel.fmradiostations.ACTION_STOP").setPackage(packName),
                PendingIntent.FLAG_MUTABLE);

        destroyPendingIntent =
                PendingIntent.getBroadcast(
                        getApplicationContext(), REQUEST_CODE,
                        new Intent("com.zensarel.fmradiostations.ACTION_DESTROY").setPackage(packName),
                        PendingIntent.FLAG_MUTABLE);

        sharePendingIntent =
                PendingIntent.getBroadcast(
                        getApplicationContext(), REQUEST_CODE,
                        new Intent("com.zensarel.fmradiostations.ACTION_SHARE").setPackage(packName),
                        PendingIntent.FLAG_MUTABLE);

        int reqCode = 10110;
        // Opens MainActivity when the notification body is tapped. It has its own request code,
        // though its target already keeps it apart from the broadcasts.
        contentPendingIntent = PendingIntent.getActivity(
                getApplicationContext(), reqCode,
                new Intent(getApplicationContext(), MainActivity.class),
                PendingIntent.FLAG_MUTABLE);

        // Xóa tất cả các thông báo được thêm bởi ứng dụng
        notificationManager.cancelAll();
    }

    private androidx.core.app.NotificationCompat.Action createPlayPauseAction(int state) {
        androidx.core.app.NotificationCompat.Action action = null;
        // PLAYING, BUFFERING and CONNECTING get a stop button; every other state gets play. For
        // example, STATE_PAUSED leads to ACTION_PLAY.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:

                action = createAction("com.zensarel.fmradiostations.ACTION_STOP");

                break;

            default:
                action = createAction("com.zensarel.fmradiostations.ACTION_PLAY");
                break;
        }

        return action;
    }

    /**
     * Tạo hành động thông báo (biểu tượng, tiêu đề, ý định chờ) cho loại hành động đã cho
     */
    private androidx.core.app.NotificationCompat.Action createAction(String actionType) {

        androidx.core.app.NotificationCompat.Action notificationAction = null;

        // An action type not listed here returns null. STOP and DESTROY share a title string but
        // use different icons and pending intents.
        switch (actionType) {
            case "com.zensarel.fmradiostations.ACTION_PLAY":

                notificationAction = new androidx.core.app.NotificationCompat.Action.Builder(
                        2131231044, getString(2131951995),
                        playPendingIntent).build();

                break;
            case "com.zensarel.fmradiostations.ACTION_STOP":

                notificationAction = new androidx.core.app.NotificationCompat.Action.Builder(
                        2131231079, getString(2131952052),
                        stopPendingIntent).build();

                break;
            case "com.zensarel.fmradiostations.ACTION_DESTROY":

                notificationAction = new androidx.core.app.NotificationCompat.Action.Builder(
                        2131231008, getString(2131952052),
                        destroyPendingIntent).build();

                break;

            case "com.zensarel.fmradiostations.ACTION_SHARE":

                notificationAction = new androidx.core.app.NotificationCompat.Action.Builder(
                        2131231061, getString(2131951897),
                        sharePendingIntent).build();


                break;

        }

        return notificationAction;

    }

    /**
     * Có phải thiết bị này là API 21 hoặc API 22 chạy trên máy Huawei không
     */
    private boolean isHuaweiLegacy() {
        // True only on API 21 or 22 and when the manufacturer string, lowercased, matches exactly.
        return (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                && AppApplication.getManufacturer().toLowerCase().equals("huawei");

    }

    /**
     * Đăng ký bộ nhận cho các hành động của thông báo
     */
    private void registerActionReceiver() {

        try {
            if (actionReceiver == null)
                actionReceiver = new ActionReceiver();


            if (receiverFilter == null) {
                receiverFilter = new IntentFilter();
                receiverFilter.addAction("com.zensarel.fmradiostations.ACTION_PLAY");
                receiverFilter.addAction("com.zensarel.fmradiostations.ACTION_STOP");
                receiverFilter.addAction("com.zensarel.fmradiostations.ACTION_DESTROY");
                receiverFilter.addAction("com.zensarel.fmradiostations.ACTION_SHARE");
            }

            if (!actionReceiver.isRegistered()) {
                // From API 34 on, a runtime-registered receiver must declare whether it is
                // exported. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    registerReceiver(actionReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(actionReceiver, receiverFilter);
                }

                // Set only after registration succeeds. If registerReceiver throws, the flag stays
                // false and the next build tries again.
                actionReceiver.setRegistered(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void unregisterActionReceiver() {
        try {
            // The flag check keeps unregisterReceiver from being called for a receiver that is not
            // registered, which would throw.
            if (actionReceiver.isRegistered()) {
                unregisterReceiver(actionReceiver);
                actionReceiver.setRegistered(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
