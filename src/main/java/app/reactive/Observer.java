/*
 * Declares the callbacks an observer gets: a subscription handle, each item, completion and an
 * error.
 */
package app.reactive;

import io.reactivex.rxjava3.disposables.Disposable;

public interface Observer<T>
{
	void onSubscribe2(Disposable disposable);

	void onNext2(T t);

	void onComplete();

	void onError(Throwable throwable);
}
