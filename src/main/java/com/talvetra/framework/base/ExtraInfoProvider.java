package com.talvetra.framework.base;

public interface ExtraInfoProvider {
    String getExtraInfo();
}
