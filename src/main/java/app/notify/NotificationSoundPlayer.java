/*
 * Plays notification sounds through MediaPlayer and prepares spoken sound files through
 * TextToSpeech. Creating it starts the speech engine, whose TtsInitListener writes the audio files
 * once the engine is ready. SoundPlayTask fills mediaPlayer and attaches completionListener to it.
 */
package app.notify;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

public final class NotificationSoundPlayer {

    public static NotificationSoundPlayer instance;

    public TextToSpeech tts;

    public Context context;

    public MediaPlayer mediaPlayer;

    public String soundUri;

    /**
     * Starts at -1; the completion listener reads it and advances it.
     */
    public int playState;

    public MediaPlayer.OnCompletionListener completionListener;

    public NotificationSoundPlayer(Context context) {
        this.tts = null;
        this.mediaPlayer = null;
        this.soundUri = null;
        this.playState = -1;
        this.completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
                try {
                    if (NotificationSoundPlayer.this.mediaPlayer != null) {
                        // The finished player is released first so its native resources are freed.
                        NotificationSoundPlayer.this.mediaPlayer.release();
                    }

                    NotificationSoundPlayer.this.mediaPlayer = null;
                    // Example: a default tone finishes with playState 0 and soundUri set, so the
                    // state becomes 1 and a type-1 task plays soundUri after 1 ms; the next
                    // completion sees 1 and stops.
                    if (NotificationSoundPlayer.this.playState == 0 && NotificationSoundPlayer.this.soundUri != null) {
                        NotificationSoundPlayer.this.playState = 1;
                        (new Handler(Looper.getMainLooper())).postDelayed(new SoundPlayTask(NotificationSoundPlayer.this, 1), 1L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        this.context = context;

        try {
            // If construction throws, tts stays null and no sound files are generated.
            this.tts = new TextToSpeech(this.context, new TtsInitListener(this));
            this.mediaPlayer = null;
            this.soundUri = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
