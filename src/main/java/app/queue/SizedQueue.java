/*
 * Combines a SimpleQueue of Object elements with a size count and RxJava Disposable.
 */
package app.queue;

import io.reactivex.rxjava3.disposables.Disposable;

public interface SizedQueue<T> extends Disposable, SimpleQueue<Object> {

    int size();

}
