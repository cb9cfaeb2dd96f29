/*
 * Wraps either a ViewPager2 with its page-change callback and adapter observer, or a key/value
 * slot that put fills before returning the BindingHandler.
 */
package app.pager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.binding.BindingHandler;
import app.holder.MutablePair;

public final class PagerBinding {
    public final Object target;
    public Object callback;
    public Object handler;

    public PagerBinding(ViewPager2 pager, ViewPager2.OnPageChangeCallback pager2Callback, RecyclerView.AdapterDataObserver handler) {
        this.target = pager;
        this.callback = pager2Callback;
        this.handler = handler;
    }

    public PagerBinding(BindingHandler handler) {
        this.target = new MutablePair<>();
        this.handler = handler;
    }

    /**
     * Needs the BindingHandler constructor; otherwise target is a ViewPager2 and the cast throws
     * ClassCastException.
     */
    public Object put(Object key, Object value) {
        ((MutablePair) this.target).first = key;
        ((MutablePair) this.target).second = value;
        return this.handler;
    }
}
