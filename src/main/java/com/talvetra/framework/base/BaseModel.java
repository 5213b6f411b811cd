package com.talvetra.framework.base;

public interface BaseModel {
}
