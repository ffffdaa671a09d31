package com.valsafen.android.internal.util;

/**
 * Receives the result of an asynchronous operation. Operations without a value pass null as a
 * {@code Void}.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
