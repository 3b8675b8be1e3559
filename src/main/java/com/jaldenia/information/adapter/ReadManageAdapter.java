/*
 * Lists reading channels, each with a button showing whether it is subscribed. The constructor
 * opens two channel databases, one for logged-in users and one for the logged-out state. getView
 * queries one of them for each row, so close must be called only once rows are no longer drawn.
 * selectId starts at -1 and is only stored and returned here, so callers can track a chosen row.
 */
package com.jaldenia.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldenia.information.R;
import com.jaldenia.information.db.ChannelDateBase;
import com.jaldenia.information.db.LocalChannelDataBase;
import com.jaldenia.information.entity.Channel;
import com.jaldenia.information.entity.User;

import java.util.List;

public class ReadManageAdapter extends BaseAdapter {
	List<Channel> channelList;
	int selectId;
	Context context;
	LayoutInflater mInflater;
	ListView listView;
	ChannelDateBase dbHelper;
	LocalChannelDataBase unloginDB;

	public ReadManageAdapter(Context context, List<Channel> channelList,
			ListView listView) {
		this.context = context;
		this.channelList = channelList;
		this.listView = listView;
		mInflater = LayoutInflater.from(context);
		selectId = -1;
		dbHelper = new ChannelDateBase(context);
		dbHelper.open();
		unloginDB = new LocalChannelDataBase(context);
		unloginDB.open();

	}

	/**
	 * Closes the two databases opened by the constructor.
	 */
	public void close() {
		dbHelper.close();
		unloginDB.close();
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return channelList != null ? channelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the Channel at the position, so callers can read it from an item click.
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_read_item, null);
		}

		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.txt_read_title);
		ImageView btnAdd = (ImageView) convertView.findViewById(R.id.btn_add);

		Channel channel = channelList.get(position);
		txtTitle.setText(channel.getName());
		if (position == 0) { // 推荐的默认置为已经添加
			btnAdd.setBackgroundResource(R.drawable.btn_select_read);
		} else {
			// With User.CURRENT_USER_ID at 0 the local database decides, otherwise the per-user
			// one does; both answer by channel id. Every branch sets the button drawable, so a
			// recycled row never keeps the state of the row it showed before.
			if (User.CURRENT_USER_ID == 0) { // 未登录
				boolean isExist = unloginDB.isExist(channel.getId());
				if (isExist) {
					btnAdd.setBackgroundResource(R.drawable.btn_select_read);
				} else {
					btnAdd.setBackgroundResource(R.drawable.btn_add_read);
				}
			} else {
				boolean isExist = dbHelper.isExist(channel.getId());
				if (isExist) {
					btnAdd.setBackgroundResource(R.drawable.btn_select_read);
				} else {
					btnAdd.setBackgroundResource(R.drawable.btn_add_read);
				}
			}

		}

		return convertView;
	}

}
