/*
 * A channel list overlay over a ListView, whose selected row marks the channel chosen for
 * playback. Each item click that the click checker allows moves the selection. It then asks the
 * player to prepare that channel's first URL, with the channel name as the title. The selection
 * lives in two places, the currentSelectPlay index and each item's select flag, and
 * setCurrentSelectPlay and refreshList update both together.
 */
package com.renbezo.hhplayer.common.View;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.bean.TvList.TvDataList;
import com.renbezo.hhplayer.common.bean.TvList.TvListAdapter;
import com.renbezo.hhplayer.common.util.V_clickChecker;

import java.util.ArrayList;
import java.util.List;

public class CListView extends FrameLayout {
    private List<TvDataList> tvDataList;
    private TvListAdapter tvListAdapter;
    private CVPlayer hhPlayer3;
    private int currentSelectPlay = 0;
    private ListView playlistView;

    public CListView(@NonNull Context context, List<TvDataList> tvDataList, CVPlayer hhPlayer3) {
        super(context);
        this.tvDataList = tvDataList;
        this.hhPlayer3 = hhPlayer3;
        init(context);
    }

    public void init(Context context) {
        // A null list becomes empty, so the adapter and getListSize still work.
        if (tvDataList == null) {
            tvDataList = new ArrayList<>();
        }
        View view = View.inflate(context, R.layout.hhplayer_listview, this);
        playlistView = view.findViewById(R.id.lv_playlist);
        tvListAdapter = new TvListAdapter(tvDataList, context);
        // Semi-transparent black behind the list, with alpha 0x99 out of 0xFF.
        playlistView.setBackgroundColor(0x99000000);
        playlistView.setAdapter(tvListAdapter);
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the click when the checker reports clicks as disabled.
                if (!V_clickChecker.checkClickEnable()) {
                    return;
                }
                setCurrentSelectPlay(position);
                // Each channel must hold at least one URL, and only the first one is used.
                hhPlayer3.prepare(tvDataList.get(position).getChannelURLs().get(0).getChannelURL(),tvDataList.get(position).getChannelName());
            }
        });

    }

    public void refreshList(List<TvDataList> tvDataList) {
        this.tvDataList = tvDataList;

        // The old index is cleared on the new list when it holds that index. The new list must be
        // non-empty.
        if (currentSelectPlay < tvDataList.size()) {
            tvDataList.get(currentSelectPlay).setChannelSelect(false);
        }
        currentSelectPlay = 0;
        // After a refresh the first channel is always the selected one.
        tvDataList.get(currentSelectPlay).setChannelSelect(true);
        tvListAdapter.setList(tvDataList);
        tvListAdapter.notifyDataSetChanged();
    }

    public int getListSize() {
        return tvDataList.size();
    }

    public int getCurrentSelect() {
        return currentSelectPlay;
    }

    public void setCurrentSelectPlay(int currentSelectPlay) {
        // Unflags the previous row before the index moves. Both the old and the new index must be
        // inside the list.
        tvDataList.get(this.currentSelectPlay).setChannelSelect(false);
        this.currentSelectPlay = currentSelectPlay;

        tvDataList.get(currentSelectPlay).setChannelSelect(true);
        playlistView.smoothScrollToPosition(currentSelectPlay);
        tvListAdapter.notifyDataSetChanged();
    }

}
