package com.talvetra.framework.cement;

/**
 * The plain {@link CementAdapter}, with or without stable ids (each row's id is its model's id).
 */
public class SimpleCementAdapter extends CementAdapter {

    public SimpleCementAdapter() {
        this(false);
    }

    public SimpleCementAdapter(boolean hasStableIds) {
        setHasStableIds(hasStableIds);
    }
}
