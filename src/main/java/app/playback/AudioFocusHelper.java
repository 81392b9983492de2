package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Вспомогательный класс для управления аудио-фокусом при воспроизведении медиа.
 * Обрабатывает изменения фокуса, регистрацию ресиверов и делегирование событий.
 */
public class AudioFocusHelper {

    /**
     * Holds the context passed to init; every method other than setListener needs init to have run
     * first.
     */
    private Context context;
    private AudioManager audioManager;
    private FocusListener listener;
    private FocusChangeListener focusChangeListener;
    private NoisyReceiver noisyReceiver;

    /**
     * Интерфейс для получения событий изменения аудио-фокуса
     */
    public interface FocusListener {
        void onDuck();    // Снижение громкости
        void onPause();   // Пауза воспроизведения
        void onResume();  // Возобновление воспроизведения
    }

    // Внутренние методы делегирования событий

    private void dispatchDuck() {
        if (listener != null) {
            listener.onDuck();
        }
    }

    private void dispatchPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    private void dispatchGain() {
        if (listener != null) {
            listener.onResume();
        }
    }

    // Публичное API

    /**
     * Инициализация помощника аудио-фокуса
     * @param appContext Контекст приложения
     */
    public void init(Context appContext) {
        // All other public methods except setListener dereference fields set here, so init must
        // run first.
        context = appContext;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusChangeListener = new FocusChangeListener();
        noisyReceiver = new NoisyReceiver();
    }

    /**
     * Освобождение аудио-фокуса
     */
    public void abandonFocus() {
        // Must get the same listener instance that requestFocus used, or the system will not
        // release the focus.
        audioManager.abandonAudioFocus(focusChangeListener);
    }

    /**
     * Генерация идентификатора аудио-сессии
     * @return ID аудио-сессии
     */
    public int generateAudioSessionId() {
        return audioManager.generateAudioSessionId();
    }

    /**
     * Установка слушателя событий
     * @param newListener Новый слушатель
     */
    public void setListener(FocusListener newListener) {
        listener = newListener;
    }

    /**
     * Регистрация ресивера для обработки отключения гарнитуры
     */
    public void registerNoisyReceiver() {
        // Registration failures are swallowed, so the caller cannot tell whether the receiver was
        // registered.
        try {
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // From Android 14 dynamic receivers must declare an exported flag; older releases use
            // the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(noisyReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(noisyReceiver, filter);
            }
        } catch (Exception e) {
            // Игнорируем
        }
    }

    /**
     * Запрос аудио-фокуса
     * @return true если фокус получен
     */
    public boolean requestFocus() {
        // Requests permanent focus on the music stream with the listener-based API.
        int result = audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Снятие регистрации ресивера отключения гарнитуры
     */
    public void unregisterNoisyReceiver() {
        // Throws if the receiver is not currently registered; the exception is caught and printed.
        try {
            context.unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            // Ресивер мог быть не зарегистрирован
            e.printStackTrace();
        }
    }

    // Внутренние классы

    /**
     * Обработчик изменений аудио-фокуса
     */
    private class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Permanent and transient loss are both treated as pause; focus change codes not
            // listed are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: // Фокус получен
                    dispatchGain();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:   // Полная потеря фокуса
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // Временная потеря
                    dispatchPause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // Можно снизить громкость
                    dispatchDuck();
                    break;
            }
        }
    }

    /**
     * Ресивер для обработки отключения аудиовыхода (например, гарнитуры)
     */
    private class NoisyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchPause();
        }
    }
}
