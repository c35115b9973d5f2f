/*
 * Subclasses ImageView with no added behaviour; its one constructor only passes the Context on.
 */
package com.belririo.secretpro.myutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView for the slideshow pages.
 */
@SuppressLint("AppCompatCustomView")
public class ScaleImgView extends ImageView {

    public ScaleImgView(Context context) {
        super(context);
    }
}
