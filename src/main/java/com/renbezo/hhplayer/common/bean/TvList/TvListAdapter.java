/*
 * Adapts a list of TvDataList to one TextView row per channel, with the row id equal to its
 * position. setList swaps the backing list without calling notifyDataSetChanged.
 */
package com.renbezo.hhplayer.common.bean.TvList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.hhplayer.R;

import java.util.List;

/**
 * Rows of channel names; the selected channel shows in another colour.
 */
public class TvListAdapter extends BaseAdapter {
    private List<TvDataList> tvDataList;
    private final Context mContext;

    public TvListAdapter(List<TvDataList> tvDataList, Context context) {
        this.tvDataList = tvDataList;
        mContext = context;
    }

    public void setList(List<TvDataList> tvDataList) {
        this.tvDataList = tvDataList;
    }

    @Override
    public int getCount() {
        return tvDataList.size();
    }

    @Override
    public TvDataList getItem(int position) {
        return tvDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, since both recycled and newly inflated rows
        // are cast to it.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.hhplayer_list_item, parent, false);
        }
        TvDataList item = getItem(position);
        textView.setText(item.getChannelName());
        // The colour is set on every bind, because a recycled row would otherwise keep the colour
        // of the channel it showed before.
        textView.setTextColor(ContextCompat.getColor(mContext, item.isChannelSelect() ? R.color.list_item_select : R.color.player_text));
        return textView;
    }
}
