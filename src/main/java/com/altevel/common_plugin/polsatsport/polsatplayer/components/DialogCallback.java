/*
 * Hooks for CustomDialogFragment's back key and for seeing its custom content view before it is
 * added.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public interface DialogCallback
{
    void onBackPressed(DialogInterface dialog);

    void onCustomViewInflated(View root, Dialog dialog);
}
