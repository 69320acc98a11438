/*
 * Ties a fixed item position to a click listener, so one shared callback learns which item's view
 * was clicked.
 */
package ru.quadaro.likeme.view.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    final ItemClickCallback callback;
    /**
     * Fixed at construction; if items move, a new listener is needed for the new position.
     */
    final int position;

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }

    public interface ItemClickCallback {
        void onItemClick(int position, View view);
    }
}
