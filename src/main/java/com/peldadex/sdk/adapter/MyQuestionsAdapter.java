/*
 * Shows a list of QuestionInfo entries as rows of title and creation time. getView reuses a
 * recycled row when the list passes one in, reaching its two text views through the ViewHolder
 * kept as the row's tag. It inflates and looks up views only for a fresh row. Either way both
 * texts are rewritten from the entry at that position.
 */
package com.peldadex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldadex.sdk.bean.QuestionInfo;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import java.util.List;

public class MyQuestionsAdapter extends BaseAdapter {

    private List<QuestionInfo> list;
    private Context context;
    private LayoutInflater mInflater;

    public MyQuestionsAdapter(Context context, List<QuestionInfo> list) {
        this.list = list;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the row layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView =  mInflater.inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_float_cs_my_itme_portrait"), parent, false);
            holder = new ViewHolder();
            holder.tv_peldadex_my_question_title   = convertView.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_my_question_title"));
            holder.tv_peldadex_my_question_time     = convertView.findViewById(PeldadexGetIDUtlis.getId(context,"tv_peldadex_my_question_time"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionInfo info = list.get(position);
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // values.
        holder.tv_peldadex_my_question_title.setText(info.getTitle());
        holder.tv_peldadex_my_question_time.setText(info.getCreateTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_peldadex_my_question_title;
        TextView tv_peldadex_my_question_time;
    }
}
