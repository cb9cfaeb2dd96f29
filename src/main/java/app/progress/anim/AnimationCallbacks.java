/*
 * Four callbacks for an animation's start, repeat, end and cancel.
 */
package app.progress.anim;

public interface AnimationCallbacks
{
    public abstract void onCancel();

    public abstract void onEnd();

    public abstract void onRepeat();

    public abstract void onStart();
}
