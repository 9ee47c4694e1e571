/*
 * Shows a popup list of saved accounts and reports row picks and delete taps to the caller. The
 * constructor stores the list, context and removal listener before calling init, which relies on
 * them. init inflates the layout by resource name, sizes the window and wires the adapter and
 * item-click listener. The adapter draws each entry's name and sends delete taps, with the row
 * position and the whole list, to the removal listener. Although the class is generic, getView
 * casts every element to XfunUser.
 */
package com.peldadex.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldadex.sdk.bean.XfunUser;
import com.peldadex.sdk.myinterface.RemoveUserinfoListner;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import java.util.List;

/**
 * 账号下拉选择弹窗
 * @param <T>
 */
public class SpinerPopWindow<T> extends PopupWindow  {
	private static final String TAG = "SpinerPopWindow";

	private Context context;
	private ListView mListView;
	private List<T> list;
	
	private LayoutInflater inflater;
	private MyAdapter mAdapter;

	private RemoveUserinfoListner removeUserinfoListner;

	
	@SuppressWarnings("deprecation")
	public SpinerPopWindow(Context context, List<T> list, int width, int height,
						   AdapterView.OnItemClickListener clickListener, RemoveUserinfoListner removeUserinfoListner) {
		super(context);
		
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
		this.removeUserinfoListner=removeUserinfoListner;
		init(clickListener, width, height);
	}
	

	/**
	 * Resource ids are looked up by name at runtime, so the layout and the list view id must exist
	 * under exactly these names.
	 */
	private void init(AdapterView.OnItemClickListener clickListener, int width, int height) {
		View view = inflater.inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_select_user_dialog"), null);
		setFocusable(true);
		setWidth(width);//设置宽度
		setHeight(height);//设置高度
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明背景
		setContentView(view);
		mListView =  view.findViewById(PeldadexGetIDUtlis.getId(context, "select_listview"));
		mAdapter = new MyAdapter();
		// A null list gets no adapter, because getCount would call size() on null; the popup then
		// shows an empty list.
		if (list != null) {
			mListView.setAdapter(mAdapter);
		}
		mListView.setOnItemClickListener(clickListener);
	}

	private class MyAdapter extends BaseAdapter {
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
			// The id is just the position, so a row's id changes once earlier entries are removed.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// Any element that is not an XfunUser throws ClassCastException here.
			final XfunUser xfunUser = (XfunUser) list.get(position);
			// New rows cache their child views in a holder stored as the tag; recycled rows read
			// the holder back instead of searching again.
			if (null == convertView) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_selectphone_item"), parent, false);
				viewHodler.accounttextview =convertView.findViewById(PeldadexGetIDUtlis.getId(context, "account_textview"));
				viewHodler.imageview =convertView.findViewById(PeldadexGetIDUtlis.getId(context, "account_image"));
				viewHodler.deleterl =convertView.findViewById(PeldadexGetIDUtlis.getId(context, "delete_account_rl"));
				convertView.setTag(viewHodler);
			}
			else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			viewHodler.accounttextview.setText(xfunUser.getName());
			// The listener is set again on every bind, so a recycled row reports its current
			// position rather than the one it first showed.
			viewHodler.deleterl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The removal listener gets the position and the adapter's own list object,
					// not a copy.
					notifyDataSetChanged();
					removeUserinfoListner.removeuserinfosuccess(position,(List<XfunUser>) list);
				}
			});
			return convertView;
		}

		public class ViewHodler {
			TextView accounttextview;
			ImageView imageview;
			RelativeLayout deleterl;
		}
	}
	
}
