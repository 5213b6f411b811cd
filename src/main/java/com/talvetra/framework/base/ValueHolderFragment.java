/*
 * Keeps one optional model value for a ComponentHost-bound lifecycle listener; clearValue sets it
 * to null, after which hasValue returns false.
 */
package com.talvetra.framework.base;

public class ValueHolderFragment<T extends BaseModel> extends ActivityLifecycleListener implements Bindable<T> {
    public T value;

    public ValueHolderFragment(ComponentHost host) {
        super(host);
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public void clearValue() {
        this.value = null;
    }

    public boolean hasValue() {
        return value != null;
    }

    public T getValue() {
        return value;
    }
}
