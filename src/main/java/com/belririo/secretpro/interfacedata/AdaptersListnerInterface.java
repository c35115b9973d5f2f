package com.belririo.secretpro.interfacedata;

import android.content.Context;

/**
 * Told by the hidden-file adapters when an item's selection changes in edit mode; selectedAll
 * says whether every item is now selected.
 */
public interface AdaptersListnerInterface {

    void onItemCheckChanged(Context context, int position, boolean selectedAll);
}
