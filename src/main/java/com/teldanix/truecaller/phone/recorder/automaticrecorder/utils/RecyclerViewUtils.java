/*
 * Sets up a RecyclerView as a plain vertical list.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    public static RecyclerViewUtils Create() {
        return new RecyclerViewUtils();
    }

    public void setUpVertical(Context context, RecyclerView recyclerView) {
        // false keeps the normal order, with the first item at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }
}
