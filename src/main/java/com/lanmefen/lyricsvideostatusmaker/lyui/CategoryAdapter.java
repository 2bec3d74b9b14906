/*
 * Binds a list of CategoryItem entries to rows, each showing the item's title and an icon that
 * Glide loads from its URL. The row at selectedPosition is marked with a rotating icon and
 * accent-coloured text, and every other row gets white text and no animation. Tapping a row moves
 * the mark to that row, redraws the whole list and passes the item's key to
 * LyMainActivity.openCategory.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts at 0, so the first item is marked before any tap.
     */
    public int selectedPosition = 0;

    LyMainActivity activity;
    LayoutInflater inflater;
    /**
     * The caller's list is kept as given rather than copied, so later changes to it appear after
     * the next notify call.
     */
    List<CategoryItem> items;

    public CategoryAdapter(LyMainActivity activity, List<CategoryItem> userItems) {
        items = userItems;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createCategoryViewHolder.
        this.bindCategory((CategoryViewHolder) holder, position);
    }

    @SuppressLint("ResourceType")
    public void bindCategory(CategoryViewHolder holder, final int position) {


        holder.nameView.setText(items.get(position).getTitle());
        Glide.with(activity).load(items.get(position).getIconUrl()).dontAnimate().into(holder.iconView);

        // Holders are recycled, so the else branch is needed: a view that was marked for another
        // position must lose its animation and accent colour when it is rebound.
        if (selectedPosition == position) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
            holder.iconView.setAnimation(animation);
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.iconView.clearAnimation();
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
        }


        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, which removes the highlight from the previously marked row, and the key
                // lookup below uses the same position.
                selectedPosition = position;
                notifyDataSetChanged();
                activity.openCategory(items.get(position).getKey());

            }
        });

    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_item, parent, false));
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        CircleImageView iconView;
        LinearLayout itemLayout;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.appname);
            iconView = (CircleImageView) itemView.findViewById(R.id.appicon);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);

        }
    }
}
