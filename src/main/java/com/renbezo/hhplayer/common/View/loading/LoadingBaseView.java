/*
 * Loading indicator contract: start and stop the indicator and set its View visibility.
 */
package com.renbezo.hhplayer.common.View.loading;

public interface LoadingBaseView {

    /**
     * view开始
     */
    void start();

    /**
     * view停止
     */
    void stop();

    /**
     * 设置view是否可见
     *
     * @param visibility
     */
    void setVisibility(int visibility);
}
