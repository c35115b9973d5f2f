package com.ellanor.propic.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a list of models; subclasses only build the views.
 */
public abstract class MBaseDataAdapter<T> extends BaseAdapter {

    protected Context context;

    protected ArrayList<T> models;

    public MBaseDataAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models == null ? new ArrayList<T>() : models;
    }

    /**
     * Replaces the shown models with a copy of the given list; null empties the adapter.
     */
    public void update(List<T> models) {
        this.models = models == null ? new ArrayList<T>() : new ArrayList<T>(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
