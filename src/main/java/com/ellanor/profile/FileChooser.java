/*
 * Supplies a root layout and a context, and accepts the current folder name.
 */
package com.ellanor.profile;

import android.content.Context;
import android.widget.LinearLayout;

interface FileChooser {
    LinearLayout getRootLayout();

    Context getContext();

    void setCurrentFolderName(String folderName);

}
