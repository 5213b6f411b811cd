package com.talvetra.framework.base;

public interface Bindable<T> {
    void setValue(T value);

    void clearValue();
}
