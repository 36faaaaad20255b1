package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served). Rows: one header row
 * (a LinearLayout holding all headers, if any), the data, then a load-more footer (when a listener
 * is set and data is not empty). With empty data and an empty view set, only the empty view shows.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 1;
    private static final int HEADER = 0x10000111, FOOTER = 0x10000222, EMPTY = 0x10000333;
    private static final int IDLE = 0, LOADING = 1, END = 2, FAIL = 3;
    private static final String[] TEXTS = {"", "正在加载...", "没有更多了", "加载失败，点击重试"};

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private LinearLayout header;
    private FrameLayout empty;
    private RecyclerView recyclerView;
    private OnItemClickListener click;
    private RequestLoadMoreListener loadMore;
    private int state = IDLE;
    private boolean alphaIn;
    private int lastAnimated = -1;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    int typeOf(T item) {
        return 0;
    }

    int layoutOf(int type) {
        return layoutResId;
    }

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        state = IDLE;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (header == null) {
            header = new LinearLayout(view.getContext());
            header.setOrientation(LinearLayout.VERTICAL);
            header.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        header.addView(view);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (header != null) header.removeAllViews();
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        if (empty == null) {
            empty = new FrameLayout(view.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        }
        empty.removeAllViews();
        empty.addView(view);
        notifyDataSetChanged();
    }

    /** Inflated against the bound RecyclerView. */
    public void setEmptyView(int layoutResId) {
        // Without a bound RecyclerView this fails with a NullPointerException, whereas the library
        // throws its own RuntimeException.
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    /**
     * There is no check against binding twice here, unlike the library, which throws when a
     * RecyclerView is already bound.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** Items fade in from alpha 0 when first bound. */
    public void openLoadAnimation(int animationType) {
        alphaIn = animationType == ALPHAIN;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        click = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMore = listener;
        this.recyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        setState(IDLE);
    }

    public void loadMoreEnd() {
        setState(END);
    }

    public void loadMoreFail() {
        setState(FAIL);
    }

    private void setState(int s) {
        state = s;
        if (hasFooter()) notifyItemChanged(getItemCount() - 1);
    }

    private int headerRows() {
        return header != null && header.getChildCount() > 0 ? 1 : 0;
    }

    private boolean showEmpty() {
        return empty != null && data.isEmpty();
    }

    private boolean hasFooter() {
        return loadMore != null && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : headerRows() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY;
        int i = position - headerRows();
        return i < 0 ? HEADER : i < data.size() ? typeOf(data.get(i)) : FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int type) {
        mContext = parent.getContext();
        View v;
        boolean item = false;
        if (type == HEADER || type == EMPTY) {
            v = type == HEADER ? header : empty;
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        } else if (type == FOOTER) {
            // The load-more footer here is a bare TextView with fixed texts, not the library's
            // layout-based load-more view.
            TextView t = new TextView(mContext);
            t.setGravity(Gravity.CENTER);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            t.setPadding(0, pad, 0, pad);
            t.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            t.setOnClickListener(x -> {
                if (state != FAIL) return;
                state = LOADING;
                t.setText(TEXTS[LOADING]);
                loadMore.onLoadMoreRequested();
            });
            v = t;
        } else {
            v = LayoutInflater.from(mContext).inflate(layoutOf(type), parent, false);
            item = true;
        }
        K h = (K) new BaseViewHolder(v);
        // The listener is attached to every item view here, even when none is set, whereas the
        // library sets it only when an item listener exists at creation.
        if (item) v.setOnClickListener(x -> {
            int i = h.getLayoutPosition() - headerRows();
            if (click != null && i >= 0 && i < data.size()) click.onItemClick(this, x, i);
        });
        return h;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == FOOTER) {
            if (state == IDLE) {
                state = LOADING;
                recyclerView.post(() -> loadMore.onLoadMoreRequested());
            }
            ((TextView) holder.itemView).setText(TEXTS[state]);
        } else if (type != HEADER && type != EMPTY) {
            convert(holder, data.get(position - headerRows()));
            if (alphaIn && position > lastAnimated) {
                lastAnimated = position;
                holder.itemView.setAlpha(0f);
                holder.itemView.animate().alpha(1f).setDuration(300).start();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
