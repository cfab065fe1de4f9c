/*
 * Holds one Integer and calls the callback with the stored context and the new value after every
 * set, whether the value is given directly or computed by a CounterSetter.
 */
package com.raltavex.tv.base.utils;

import android.content.Context;

public class MyTouchCounter {
    public Integer getValue() {
        return this.value;
    }

    private Integer value;
    private Context applicationContext;
    private CounterCallback callback;

    public void setValue(Integer value) {
        this.value = value;
        // Fires even when the value is unchanged.
        this.callback.onValueChanged(this.applicationContext, this.value);
    }

    public void setValue(CounterSetter value) {
        // The setter receives the current value; with old value 4, v -> v + 1 stores and reports
        // 5.
        this.value = value.onSetValue(this.value);
        this.callback.onValueChanged(this.applicationContext, this.value);
    }

    public interface CounterCallback {
        void onValueChanged(Context ctx, Integer newValue);
    }

    public interface CounterSetter {
        Integer onSetValue(Integer valueOld);
    }

    public MyTouchCounter(Context applicationContext, Integer initialValue, CounterCallback callback) {
        this.applicationContext = applicationContext;
        this.value = initialValue;
        this.callback = callback;
    }
}
