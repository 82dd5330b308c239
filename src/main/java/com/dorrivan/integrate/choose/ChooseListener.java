package com.dorrivan.integrate.choose;

import android.content.Context;
import android.view.View;

/**
 * Supplies ChooseAdapter's items: their count, the layout name of an item, its contents and the
 * click on it.
 */
public interface ChooseListener {
    int onItemCount();

    String onCreateItem(Context context);

    void onModifyItem(Context context, View view, int position);

    void onItemClick(Context context, int position);
}
