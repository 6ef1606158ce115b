/*
 * Hands styling to a CardFontStyleAdapter over the same font list. Each holder wraps a bare
 * TextView, and binding gives that view to getView to reuse, so both adapters show the same
 * samples.
 */
package com.norvozo.pipcamera.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvozo.pipcamera.util.Global;

/**
 * The font strip of the quick text panel: a sample in each font. A tap stores the font's
 * position in Global, where the panel's Done reads it.
 */
public class GridFontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CardFontStyleAdapter samples;
    private final Context context;

    public GridFontAdapter(String[] fontFiles, Context context) {
        this.samples = new CardFontStyleAdapter(context, fontFiles);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // getView restyles the passed TextView in place and returns it, so dropping the return
        // value is harmless. getView never reads the parent, so passing null is fine.
        samples.getView(position, holder.itemView, null);
        // getAdapterPosition is read when the tap happens, so the stored position is the holder's
        // current one, not the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Global) context.getApplicationContext()).setPosition(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return samples.getCount();
    }
}
