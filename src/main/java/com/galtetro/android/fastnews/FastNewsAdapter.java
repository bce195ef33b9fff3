/*
 * Shows a list of news items in a RecyclerView, with one inflated item layout per row, and styles
 * each row by the item's type. The list reference passed in is kept, not copied, and a null list
 * shows zero rows. Each holder looks up its four child views once when it is created. Binding then
 * sets text, color, boldness, dot background and top-line visibility on those cached views.
 */
package com.galtetro.android.fastnews;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;

import java.util.ArrayList;

public class FastNewsAdapter extends RecyclerView.Adapter<FastNewsAdapter.FastNewsHolder> {

    Activity mActivity;
    private ArrayList<FastNews> fastNews;

    public FastNewsAdapter(Activity activity, ArrayList<FastNews> news) {
        this.mActivity = activity;
        this.fastNews = news;
    }

    @NonNull
    @Override
    public FastNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FastNewsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_fast_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FastNewsHolder holder, int position) {
        FastNews item = fastNews.get(position);
        // The first row hides its top connector line. Holders are recycled, so the else branch
        // must make the line visible again on a holder reused at a later position.
        if (position == 0) {
            holder.vLine1.setVisibility(View.GONE);
        } else {
            holder.vLine1.setVisibility(View.VISIBLE);
        }

        holder.tvContent.setText(item.getContent());
        holder.tvTime.setText(item.getTime());
        // Type "s" gets red bold text and a red dot, "m" gets black bold text and a blue dot, and
        // any other type gets black regular text and a blue dot. Each branch sets all three
        // because a recycled holder still carries the previous row's style.
        if (item.getType().equalsIgnoreCase("s")) {
            holder.tvContent.setTextColor(mActivity.getResources().getColor(R.color.font_red));
            TextPaint tp = holder.tvContent.getPaint();
            tp.setFakeBoldText(true);
            holder.vDot.setBackgroundResource(R.drawable.bg_corners_red_3dp);
        } else if (item.getType().equalsIgnoreCase("m")) {
            holder.tvContent.setTextColor(mActivity.getResources().getColor(R.color.font_black));
            TextPaint tp = holder.tvContent.getPaint();
            tp.setFakeBoldText(true);
            holder.vDot.setBackgroundResource(R.drawable.bg_corners_blue_3dp);
        } else {
            holder.tvContent.setTextColor(mActivity.getResources().getColor(R.color.font_black));
            TextPaint tp = holder.tvContent.getPaint();
            tp.setFakeBoldText(false);
            holder.vDot.setBackgroundResource(R.drawable.bg_corners_blue_3dp);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return fastNews==null?0:fastNews.size();
    }

    class FastNewsHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        TextView tvTime;
        View vLine1;
        View vDot;

        public FastNewsHolder(@NonNull View itemView) {
            super(itemView);

            // The lookups happen once per holder, so binding does not search the view tree again.
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            vDot = itemView.findViewById(R.id.v_dot);
            vLine1 = itemView.findViewById(R.id.v_line_1);
        }
    }
}
