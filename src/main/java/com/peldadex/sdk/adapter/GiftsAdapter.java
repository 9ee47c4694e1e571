/*
 * Binds a list of GiftsInfo entries into rows showing each gift's name, icon, claimed count,
 * remaining count and a claim button. getView inflates a row only when no recycled view is handed
 * in. It caches the child views in a ViewHolder stored as the row's tag, then rebinds every field
 * from the entry at that position. A click on a row's button goes to the OnGetGiftsClickListener
 * given at construction.
 */
package com.peldadex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldadex.sdk.bean.GiftsInfo;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import java.util.List;

public class GiftsAdapter extends BaseAdapter {

    private List<GiftsInfo> list;
    private Context context;
    private LayoutInflater mInflater;
    private OnGetGiftsClickListener mOnGetGiftsClickListener;

    /**
     * Keeps the caller's list by reference, so later edits to it show once the adapter is told its
     * data changed.
     */
    public GiftsAdapter(Context context, List<GiftsInfo> list, OnGetGiftsClickListener onGetGiftsClickListener) {
        this.list = list;
        this.context = context;
        this.mOnGetGiftsClickListener = onGetGiftsClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            // Passing the parent gives the row its layout params, while false leaves attaching the
            // row to the list view itself.
            convertView =  mInflater.inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_float_gifts_itme_portrait"), parent, false);
            holder = new ViewHolder();
            holder.iv_peldadex_gifts_itme_icon   = convertView.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_gifts_itme_icon"));
            holder.tv_peldadex_gifts_title     = convertView.findViewById(PeldadexGetIDUtlis.getId(context,"tv_peldadex_gifts_title"));
            holder.tv_peldadex_gifts_claimed = convertView.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_gifts_claimed"));
            holder.tv_peldadex_gifts_remaining    = convertView.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_gifts_remaining"));
            holder.btn_peldadex_gifts_claim    = convertView.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_gifts_claim"));
            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GiftsInfo info = list.get(position);
        holder.tv_peldadex_gifts_title.setText(info.getName());
        // Claimed is the total minus the remaining count, both run through Integer.valueOf: a
        // total of 100 with 40 remaining shows 60. A value that does not parse as an integer
        // throws here.
        holder.tv_peldadex_gifts_claimed.setText("" + ((Integer.valueOf(info.getAllSize()) - Integer.valueOf(info.getMargin()))));
        holder.tv_peldadex_gifts_remaining.setText(info.getMargin());
        Glide.with(context).load(info.getIconImg()).into(holder.iv_peldadex_gifts_itme_icon);
        // Only an isReceive of exactly "1" swaps the background; null compares false. Any other
        // row gets the button's own background back, as a recycled row may carry a claimed one.
        if ("1".equals(info.getIsReceive())) {
            holder.btn_peldadex_gifts_claim.setBackgroundResource(PeldadexGetIDUtlis.getDrawableId(context,"peldadex_shape_float"));
        } else {
            holder.btn_peldadex_gifts_claim.setBackgroundResource(PeldadexGetIDUtlis.getDrawableId(context,"peldadex_shape_button"));
        }
        // A new listener is set on every bind so that a recycled button reports the entry now
        // shown, not the one the row was first built for.
        holder.btn_peldadex_gifts_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnGetGiftsClickListener.OnGetGiftsClick(info.getGiftId(), info.getContent());
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_peldadex_gifts_itme_icon;
        TextView  tv_peldadex_gifts_title;
        TextView  tv_peldadex_gifts_claimed;
        TextView  tv_peldadex_gifts_remaining;
        Button btn_peldadex_gifts_claim;
    }

    public interface OnGetGiftsClickListener {
        void OnGetGiftsClick(String giftId, String content);
    }
}
