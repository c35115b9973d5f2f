package com.belririo.secretpro.myutils;

import android.content.Context;

/**
 * Made by the account screens before they call the backend.
 */
public class JSONDataParser {

    public JSONDataParser(Context context) {
    }
}
