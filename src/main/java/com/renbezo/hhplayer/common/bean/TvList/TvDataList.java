/*
 * Holds a channel's name and list of URLs, both fixed at construction, plus a mutable selected
 * flag. The flag starts false, and TvListAdapter reads it to colour the row.
 */
package com.renbezo.hhplayer.common.bean.TvList;

import java.util.List;

/**
 * One channel of the list: its name, its URLs and whether it is the selected one.
 */
public class TvDataList {
    private final String channelName;
    private final List<ChannelURL> channelURLs;
    private boolean channelSelect;

    public TvDataList(String channelName, List<ChannelURL> channelURLs) {
        this.channelName = channelName;
        // The caller's list itself is kept and returned by the getter, so changes to it show
        // through here.
        this.channelURLs = channelURLs;
    }

    public String getChannelName() {
        return channelName;
    }

    public List<ChannelURL> getChannelURLs() {
        return channelURLs;
    }

    public boolean isChannelSelect() {
        return channelSelect;
    }

    public void setChannelSelect(boolean channelSelect) {
        this.channelSelect = channelSelect;
    }

    /**
     * Wraps a single URL string of a channel.
     */
    public static class ChannelURL {
        private final String channelURL;

        public ChannelURL(String channelURL) {
            this.channelURL = channelURL;
        }

        public String getChannelURL() {
            return channelURL;
        }
    }
}
