package com.taltator.flitrack.vts.remote;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one server call: hides the host's progress, then hands the answer to onSuccess or
 * the failure's message to the host.
 */
public abstract class ApiCallback<T> implements Observer<T> {

    private final CallbackHost host;

    protected ApiCallback(CallbackHost host) {
        this.host = host;
    }

    public abstract void onSuccess(T result);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        host.showProgress(false);
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        host.showProgress(false);
        host.showMessage(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
