/*
 * Wraps a header row view for a RecyclerView list, handing it to the base holder unchanged.
 */
package app.database;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
    }  // clicks are ignored
}
