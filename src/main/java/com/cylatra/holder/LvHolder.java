/*
 * Base for holders built around an XListView. It binds the list and keeps bLvBottom from the
 * scroll callbacks, so that on each layout change the list stays pinned to its last row.
 * Pull-to-refresh and load-more go to the subclass's refresh() and loadMore(), gated by
 * bRefreshing, which is set here but not cleared here. updateXListViewUi switches the load-more
 * footer on or off.
 */
package com.cylatra.holder;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cylatra.utils.GenseeUtils;
import com.cylatra.view.xlistview.XListView;
import com.jaldavex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * xlistview父类
 *
 */

public abstract class LvHolder extends BaseHolder implements XListView.IXListViewListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Each subclass gets its own simple class name as its tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected XListView lvChat;
    protected boolean bRefreshing = false;

    public LvHolder(View v, Object in) {
        super(v, in);
    }

    @Override
    protected void initComp(Object in) {
        lvChat = (XListView) findViewById(R.id.chat_lv);
        lvChat.setXListViewListener(this);
        lvChat.setOnScrollListener(this);
        // 设置上拉加载不可用
        lvChat.setPullLoadEnable(false);
        lvChat.setHeaderDividersEnabled(false);
        lvChat.setFooterDividersEnabled(false);
        // Starts true so that rows added before any scrolling keep the list at its end.
        bLvBottom = new AtomicBoolean(true);
        // Registers a global-layout listener whose body is empty.
        listenerSoftInput();
        lvChat.setOnItemClickListener(this);
        lvChat.setOnItemLongClickListener(this);
        lvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the layout changes, the list jumps to the last row only if the user was
                // already at the bottom and the last row is not shown. The jump is posted so the
                // selection is applied after the layout pass; its own layout pass then ends here.
                if(LvHolder.this.getLvBottom() && lvChat.getLastVisiblePosition() != lvChat.getCount() - 1) {
                    LvHolder.this.post(new Runnable() {
                        @Override
                        public void run() {
                            lvChat.setSelection(lvChat.getCount() -1);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新xlistview UI, 注意在此之前需要设置lvChat Adapter
     */
    public void updateXListViewUi(boolean isLoadAll) {
         // false adds the footer and enables load-more; true removes the footer and disables it.
         if (!isLoadAll) {
            lvChat.addFootView();
            lvChat.setPullLoadEnable(true);
        } else {
            unEnableFootView();
        }
    }

    private void unEnableFootView() {
        // 设置上拉加载不可用
        lvChat.removeFootView();
        lvChat.setPullLoadEnable(false);
    }

    /**
     * 更新刷新时间UI, 注意停止刷新
     */
    public void onLvReLoad() {
        // Stops the refresh header first, then stamps the current time on it.
        lvChat.stopRefresh();
        onRefreshTime();
    }

    /**
     * 标记当前滚动是否滚至底部
     */
    private AtomicBoolean bLvBottom;

    /**
     * onScroll updates bLvBottom only while this is false; it starts true.
     */
    private AtomicBoolean bLvIdle = new AtomicBoolean(true);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: count 20 with last visible position 19 gives true.
        if (lvChat.getLastVisiblePosition() == (lvChat.getCount() - 1)) {
            bLvBottom.set(true);
        } else {
            bLvBottom.set(false);
        }

        switch (scrollState) {

            // A fling or a drag clears the flag whatever the position, so a layout change during
            // it does not jump to the end.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                bLvBottom.set(false);

                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                bLvIdle.set(true);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                bLvBottom.set(false);

                // Starting a drag also hides the soft keyboard.
                GenseeUtils.hideSoftInputmethod(getContext());
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!bLvIdle.get()) {
            // Example: first 10 plus 10 visible equals total 20, so the list is at the bottom.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                bLvBottom.set(true);
            } else {
                bLvBottom.set(false);
            }
        }
    }

    /**
     * 更新刷新时间
     */
    protected void onRefreshTime() {
        String sDate = getStringDate();
        lvChat.setRefreshTime(sDate);
    }

    /**
     * 返回当前时间
     */
    public static String getStringDate() {
        Date date = new Date();
        // Builds a new formatter on each call, using a fixed English locale and a 24-hour pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    public boolean getLvBottom() {
        return bLvBottom.get();
    }

    protected void setLvBottom(boolean bVal) {
        bLvBottom.set(bVal);
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    @Override
    public void onRefresh() {
        // While a load is running, a new pull only stops the header and updates the time; it does
        // not start a second load.
        if (bRefreshing) {
            onLvReLoad();
        } else {
            bRefreshing = true;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        // While a load is running, load-more only stops the footer rather than starting another
        // load.
        if (bRefreshing) {
            lvChat.stopLoadMore();
        } else {
            bRefreshing = true;
            loadMore();
        }
    }

    private void listenerSoftInput() {
        lvChat.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                            }
                        });
    }
}
