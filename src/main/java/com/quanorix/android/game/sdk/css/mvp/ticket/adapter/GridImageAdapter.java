/*
 * RecyclerView adapter for an image grid. replaceData copies the given images, the adapter reports
 * one more item than it holds, and that last position is the add cell. Views are built in code as
 * fixed-size squares, images are decoded from each item's file path, and taps go to one listener.
 */
package com.quanorix.android.game.sdk.css.mvp.ticket.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.android.game.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images followed by an "add picture" cell; cells are drawn on the given colour.
 */
public class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onAddPicClick();
    }

    private final Context mContext;
    private final int mColor;
    /**
     * The adapter keeps its own copy, so later changes to the list passed to replaceData show only
     * after the next call.
     */
    private final ArrayList<ImageItem> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public GridImageAdapter(Context context, int colorResId) {
        mContext = context;
        mColor = ContextCompat.getColor(context, colorResId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void replaceData(List<ImageItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 images, positions 0 and 1 are images, and position 2, which equals mData.size(),
        // is the add cell.
        return position < mData.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // An empty list still shows the add cell.
        return mData.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 72dp to pixels; at density 2.0 each cell is 144 px square, and the int cast
        // drops any fraction.
        int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
        View view;
        if (viewType == TYPE_IMAGE) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = image;
        } else {
            TextView add = new TextView(mContext);
            add.setText("+");
            add.setTextSize(28);
            add.setTextColor(0xFFFFFFFF);
            add.setGravity(Gravity.CENTER);
            view = add;
        }
        view.setBackgroundColor(mColor);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_IMAGE) {
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(mData.get(position).getPath()));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than bind time, so it stays right
                // after items shift; it is NO_POSITION (-1) while the item is being removed.
                if (mListener != null) mListener.onItemClick(v, holder.getAdapterPosition());
            });
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) mListener.onAddPicClick();
            });
        }
    }
}
