/*
 * Handles a choice from the list in VideoPlayer.loadingDialog for one video URL. The dialog is
 * closed first, whatever the position. Only position 0 does more: it shows pendingText, binds the
 * progress bar and status text to the URL on the first service binder, and starts
 * BindDownloadVideoService with the URL as downloadUrl.
 */
package cc.kind.child.babynews;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.service.BindDownloadVideoService;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final VideoPlayer host;
    private final TextView textView;
    private final String url;
    private final ProgressBar progressBar;

    DownloadItemClickListener(final VideoPlayer target, final TextView textView, final String url, final ProgressBar progressBar) {
        this.textView = textView;
        this.url = url;
        this.progressBar = progressBar;
        host = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (!host.activity.isFinishing()) {
                host.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (position) {
            case 0:
                // 后台下载视频
                textView.setText(host.pendingText);
                // If no binder is present yet, the views stay unbound, but the service is still
                // started.
                if (host.binders.size() > 0 && host.binders.get(0) != null) {
                    //给进度条和状态文本与下载任务绑定关系。
                    ((BindDownloadVideoService.ServiceBinder) host.binders.get(0)).bindViews(url, progressBar, textView);
                }
                Intent intent = new Intent(host.activity, BindDownloadVideoService.class);
                intent.putExtra("downloadUrl", url);
                //启动后台service去下载
                host.activity.startService(intent);
                break;
        }
    }
}
