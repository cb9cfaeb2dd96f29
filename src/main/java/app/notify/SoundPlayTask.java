/*
 * A runnable that plays one notification sound on the owner's shared MediaPlayer, replacing any
 * player the owner still holds. Its type picks the sound source, and the owner's completion
 * listener decides whether a follow-up sound plays.
 */
package app.notify;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import logging.Logger;

public final class SoundPlayTask implements Runnable {

    /**
     * Shared player state; run both reads and writes its mediaPlayer, soundUri and playState.
     */
    public final NotificationSoundPlayer owner;

    public final int soundType;

    public SoundPlayTask(NotificationSoundPlayer owner, int soundType) {
        this.owner = owner;
        this.soundType = soundType;
    }

    @Override
    public final void run() {
        if (this.owner.context == null) {
            // Without a context no player is created.
            return;
        }

        if (this.owner.mediaPlayer != null) {
            // The old player is released first so only one instance is alive at a time.
            this.owner.mediaPlayer.release();
        }
        this.owner.mediaPlayer = new MediaPlayer();

        try {
            // Types 0 and 2 play the system default notification sound, falling back to soundUri.
            // Any other type plays soundUri directly.
            if (this.soundType == 0 || this.soundType == 2) {
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.owner.context, RingtoneManager.TYPE_NOTIFICATION);
                if (ringtoneUri != null) {
                    this.owner.mediaPlayer.setDataSource(this.owner.context, ringtoneUri);
                } else {
                    // Setting state 1 here stops the completion listener from queuing soundUri
                    // again after this playback.
                    this.owner.playState = 1;
                    this.owner.mediaPlayer.setDataSource(this.owner.soundUri);
                }
            } else {
                Logger.verbose("e", "Notification play sound[" + this.owner.soundUri + "]");
                this.owner.mediaPlayer.setDataSource(this.owner.soundUri);
            }

            // MediaPlayer applies the stream type only if it is set before prepare.
            this.owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            this.owner.mediaPlayer.setOnCompletionListener(this.owner.completionListener);
            // prepare blocks the calling thread until the source is loaded; when the task is
            // posted from the completion listener, that thread is the main thread.
            this.owner.mediaPlayer.prepare();
            this.owner.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the half-built player is released and cleared, so the next task
            // starts fresh.
            if (this.owner.mediaPlayer != null) {
                this.owner.mediaPlayer.release();
                this.owner.mediaPlayer = null;
            }
        }

    }
}
