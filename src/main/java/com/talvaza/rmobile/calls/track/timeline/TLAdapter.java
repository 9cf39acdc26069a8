/*
 * Binds a list of timeline items to RecyclerView rows inflated from tl_item. Each row shows an
 * item's content and date and colors its marker by status. The list passed in is kept by
 * reference, so later changes to it show only after the adapter is notified.
 */
package com.talvaza.rmobile.calls.track.timeline;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvaza.rmobile.R;

import java.util.List;

public class TLAdapter extends RecyclerView.Adapter<TLAdapter.TLViewHolder> {

    private List<TLItem> mItems;

    public TLAdapter(List<TLItem> mItems) {
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public TLViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TLViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tl_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TLViewHolder holder, int position) {
        TLItem item = mItems.get(position);
        holder.content.setText(item.getmContent());
        holder.date.setText(item.getmDate());
        // COMPLETED and ACTIVE get their own colors; INACTIVE and a null status both fall through
        // to marker_inactive.
        int color = item.getmStatus() == TLStatus.COMPLETED ? R.color.marker_completed
                : item.getmStatus() == TLStatus.ACTIVE ? R.color.marker_active : R.color.marker_inactive;
        // The resource id is resolved to a color int through the marker's context before it is
        // set.
        holder.marker.setBackgroundColor(ContextCompat.getColor(holder.marker.getContext(), color));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class TLViewHolder extends RecyclerView.ViewHolder {
        View marker;
        TextView content, date;

        TLViewHolder(View v) {
            super(v);
            marker = v.findViewById(R.id.tl_marker);
            content = v.findViewById(R.id.tl_content);
            date = v.findViewById(R.id.tl_date);
        }
    }
}
