package com.belririo.secretpro.myutils;

import android.content.Context;

/**
 * Made by the account screens before they call the backend; it keeps the screen's context.
 */
public class JSONDataParser {

    private final Context mContext;

    public JSONDataParser(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
