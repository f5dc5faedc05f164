/*
 * Tracks one audio download in the database, keyed by URL, and hands the finished file to
 * AudioPlayer. onStart inserts a row with state 0, onLoading updates it to state 1 with the bytes
 * received so far, and success sets state 2 with the file length before playing the file. A failed
 * request or a missing file deletes the row instead. Both outcomes end with showAudioReady(url).
 */
package cc.kind.child.babynews;

import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class AudioDownloadCallback extends AjaxCallBack<File> {
    final AudioPlayer audioPlayer;
    /**
     * Passed unchanged to playFile along with the downloaded file.
     */
    private final int index;
    private String url;

    AudioDownloadCallback(final AudioPlayer target, final String url, final int index) {
        super();
        audioPlayer = target;
        this.index = index;
        this.url = url;
    }

    @Override
    public void onSuccess(File file) {
        handleDownloaded(file);
    }

    public void handleDownloaded(File file) {
        super.onSuccess(file);
        if (LogUtils.DEBUG) {
            LogUtils.d("<AudioUtils>", "音频下载成功----->");
        }
        // A null or nonexistent file counts as a failure: the row is removed and nothing is
        // played, but unlike onFailure no toast is shown.
        if (file != null && file.exists()) {
            //下载成功并播放
            ComponentHolder.getComponent().getDbManager().updateFileDownload(url, file.length(), 2);
            audioPlayer.playFile(file, index);
        } else {
            //清除下载信息  下载失败
            ComponentHolder.getComponent().getDbManager().deleteFileDownload(url);
        }
        audioPlayer.showAudioReady(url);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        audioPlayer.showAudioReady(url);
        ToastUtils.showLongToast("抱歉，音频下载失败，请重试！");
        //清除下载信息  下载失败
        ComponentHolder.getComponent().getDbManager().deleteFileDownload(url);
    }

    @Override
    public void onStart() {
        //记录下载，下载状态为准备中
        ComponentHolder.getComponent().getDbManager().insertFileDownload(url, 0.0, 0);
    }

    @Override
    public void onLoading(long count, long current) {
        //记录下载，下载状态为下载中
        ComponentHolder.getComponent().getDbManager().updateFileDownload(url, current, 1);
    }
}
