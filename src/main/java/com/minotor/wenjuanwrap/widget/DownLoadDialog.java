/*
 * Shows a bottom-anchored dialog that lists download tasks, fetched page by page from
 * Api.getDownloadInfo. Each row shows a coloured status and a button that opens the download link
 * or the customer-service page. The constructor loads page 1, and the adapter's load-more module
 * asks for the next pages. Each response is appended to the shared list, and an empty page ends
 * loading. Rows with status "0" run a one-second timer in their holder; it re-queries that single
 * task and patches its list entry. Every holder is tracked so that onStop can cancel all timers.
 */
package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.DownloadInfosData;
import com.minotor.wenjuanwrap.network.data.DownloadInfosData.TaskList;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.my_project.ContactUsActivity;
import com.minotor.wenjuanwrap.ui.my_project.CustomerWebActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDialog extends Dialog {

    private RecyclerView rvTask;
    private BaseQuickAdapter<DownloadInfosData.TaskList, MyHolder> adapter;

    /**
     * Page numbers start at 1. Each load-more request increments the page before calling getData.
     */
    private int page = 1;
    private List<TaskList> list = new ArrayList<>();
    /**
     * Every holder the adapter creates is added here and never removed, so onStop can reach all
     * timers.
     */
    private final List<MyHolder> holders = new ArrayList<>();

    public DownLoadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, null);
        view.findViewById(R.id.tv_title).setOnClickListener(v -> dismiss());
        rvTask = view.findViewById(R.id.rv_tasks);
        rvTask.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter(R.layout.item_download_task, list);
        rvTask.setAdapter(adapter);

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
        getData();

        view.setMinimumWidth(display.getWidth());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x = 0;
            attributes.y = 0;
            window.setAttributes(attributes);
        }
        setContentView(view);
    }


    public void getData() {
        // Requests a page with an empty second argument. The holders' polling calls the same
        // endpoint with page 1 and a task id instead.
        Api.getDownloadInfo(page, "").execute(new Response<DownloadInfosData>(DownloadInfosData.class) {

            @Override
            public void onSucceed(DownloadInfosData response) {
                // Rows are appended, not replaced, so requesting the same page again would add its
                // rows a second time.
                list.addAll(response.getData().getTask_list());
                adapter.notifyDataSetChanged();
                adapter.getLoadMoreModule().loadMoreComplete();
                // loadMoreComplete runs first; a page with no tasks then also marks the end, so no
                // further pages are requested.
                if (response.getData().getTask_list().size() == 0) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinding restarts polling for items that are still preparing.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops every row's pending poll, so no requests keep firing while the dialog is not
        // shown.
        for (MyHolder holder : holders) {
            holder.cancel();
        }
    }

    public class Adapter extends BaseQuickAdapter<TaskList, MyHolder> implements LoadMoreModule {
        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Overridden so the adapter builds MyHolder instances and records each one in holders.
         */
        @NonNull
        @Override
        protected MyHolder createBaseViewHolder(@NonNull View view) {
            MyHolder holder = new MyHolder(view);
            holders.add(holder);
            return holder;
        }

        public Adapter(int layoutResId, @Nullable List<TaskList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull MyHolder holder, TaskList task) {
            Log.e("aaaa", "convert task.getTask_id()=" + task.getTask_id() + "getItemPosition(task)=" + getItemPosition(task));
            String state = "";
            String stateColor = "#AAAAAA";
            // Status "0" is preparing (amber), "1" downloadable (green), "2" preparation timed out
            // (red) and "3" expired (grey). Any other value leaves the state text empty and grey.
            switch (task.getStatus()) {
                case "0":
                    state = "准备中";
                    stateColor = "#FFBE3A";
                    break;
                case "1":
                    state = "可下载";
                    stateColor = "#00BF6F";
                    break;
                case "2":
                    state = "准备超时";
                    stateColor = "#FF6D56";
                    break;
                case "3":
                    state = "已过期";
                    break;
            }
            String time = task.getStart_time() + " | " + CommonUtils.fileSizeFormart(task.getFile_size()) + " | " + state;
            SpannableString sb = new SpannableString(time);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(stateColor));
            // Colours from the last occurrence of the state word to the end of the text. When
            // state is empty, lastIndexOf returns the text length, so the span covers nothing.
            sb.setSpan(colorSpan, time.lastIndexOf(state), sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Preparing rows start polling with their current position. Other rows cancel any
            // timer left over from a previous task bound to the same recycled holder.
            if (task.getStatus().equals("0")) {
                holder.start(task.getTask_id(), getItemPosition(task));
            } else {
                holder.cancel();
            }
            // The button is enabled only for status "1" or "2", and reads "联系客服" only for "2". The
            // progress line is visible only while the task is preparing.
            holder.setText(R.id.tv_title, task.getDisplay_name())
                    .setText(R.id.tv_time, sb)
                    .setGone(R.id.tv_desc, !task.getStatus().equals("0"))
                    .setEnabled(R.id.tv_btn,task.getStatus().equals("1")||task.getStatus().equals("2"))
                    .setText(R.id.tv_btn, task.getStatus().equals("2") ? "联系客服" : "下载")
                    .setText(R.id.tv_desc, "已准备" + CommonUtils.percent(task.getFinished_size(), task.getTotal_size())
                            + "，还需" + task.getEstimated_time() + "分钟");
            holder.getView(R.id.tv_btn).setOnClickListener(v -> {
                switch (task.getStatus()){
                    case "1":
                        String url = task.getDownload_url();
                        // Relative download paths are prefixed with the API base URL before the
                        // browser opens them.
                        if (!url.startsWith("http")) {
                            url = Api.getBaseUrl() + url;
                        }
                        CommonUtils.openBrowser(getContext(), url);
                        // After opening the browser, posts "2" for this task. Neither success nor
                        // error is acted on.
                        Api.postDownloadInfo(task.getTask_id(), "2").execute(new Response<ResponseData>(ResponseData.class) {
                            @Override
                            public void onSucceed(ResponseData response) {
                            }

                            @Override
                            public void onError(AppError error) {

                            }
                        });
                        break;
                    case "2":
                        Intent intent = new Intent(getContext(), CustomerWebActivity.class);
                        intent.putExtra("title", getContext().getString(R.string.online_server));
                        // The customer-service page address is ONLINE_URL followed by the cached
                        // user id.
                        intent.putExtra("url_tag", ContactUsActivity.ONLINE_URL + Caches.getString(CacheKey.USER_ID));
                        intent.putExtra("theme", "white");
                        getContext().startActivity(intent);
                        break;
                }
            });
        }

        /**
         * Only delegates. Implementing LoadMoreModule is what gives this adapter the load-more
         * module the constructor uses.
         */
        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return LoadMoreModule.super.addLoadMoreModule(baseQuickAdapter);
        }
    }

    public class MyHolder extends BaseViewHolder {
        private CountDownTimer timer;

        public MyHolder(@NonNull View view) {
            super(view);
        }

        private void start(String id, int position) {
            // Cancels an earlier timer first, so a rebound holder never has more than one poll
            // pending.
            if (timer != null) {
                timer.cancel();
            }
            // With a 1000 ms total and 1000 ms interval, onFinish fires once after one second and
            // onTick does nothing. Repeated polling comes from notifyItemChanged rebinding the
            // row: convert calls start again while the status is still "0".
            timer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Log.e("aaaa", "tick");
                    Api.getDownloadInfo(1, id).execute(new Response<DownloadInfosData>(DownloadInfosData.class) {

                        @Override
                        public void onSucceed(DownloadInfosData response) {
                            // An empty result leaves the row untouched. With no rebind there is no
                            // new timer, so polling for that row stops.
                            if (!response.getData().getTask_list().isEmpty()) {
                                TaskList task = response.getData().getTask_list().get(0);
                                // Uses the position captured when the timer started and updates
                                // that entry in place. notifyItemChanged then rebinds the row,
                                // which restarts or cancels polling based on the new status.
                                list.get(position).setDownload_url(task.getDownload_url());
                                list.get(position).setFinished_size(task.getFinished_size());
                                list.get(position).setTotal_size(task.getTotal_size());
                                list.get(position).setStatus(task.getStatus());
                                list.get(position).setFile_size(task.getFile_size());
                                list.get(position).setTask_display(task.getTask_display());
                                adapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            }.start();
            Log.e("aaaa", "start");
        }

        /**
         * Setting the timer to null makes repeated calls do nothing.
         */
        private void cancel() {
            if (timer != null) {
                timer.cancel();
                Log.e("aaaa", "cancel");
                timer = null;
            }
        }
    }
}
