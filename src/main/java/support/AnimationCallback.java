package support;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * An AnimationDrawable with the frames of another one that reports when it starts and, once its
 * frames have all been shown, when it finishes.
 */
public abstract class AnimationCallback extends AnimationDrawable {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable finishTask = this::onAnimationFinish;

    public AnimationCallback(AnimationDrawable source) {
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            addFrame(source.getFrame(i), source.getDuration(i));
        }
    }

    @Override
    public void start() {
        super.start();
        onAnimationStart();
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        // A new start replaces a finish still pending from an earlier one.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, total);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(finishTask);
        super.stop();
    }

    public abstract void onAnimationStart();

    public abstract void onAnimationFinish();
}
