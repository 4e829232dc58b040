/*
 * Stand-in for SuperAdapter 3.6.8 (org.byteam.superadapter, not served by Maven Central):
 * a RecyclerView adapter over a list of items. It inflates the item layout (one layout, or one per
 * view type from an IMulItemViewType), hands each row to onBind and reports item clicks and long
 * clicks to the listeners set on it. Only the members this project calls are provided.
 */
package org.byteam.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    protected List<T> mData;

    private final int layoutResId;
    private final IMulItemViewType<T> mulItemViewType;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /** A view shown as the first row, above the items; null when there is none. */
    private View headerView;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * One item layout for every row. A null list starts empty. The adapter works on the list
     * passed, not a copy. (The list parameter is List<? extends T> so a Kotlin ArrayList of a
     * subtype can be passed.)
     */
    public SuperAdapter(Context context, List<? extends T> items, int layoutResId) {
        this.mContext = context;
        this.mData = asData(items);
        this.layoutResId = layoutResId;
        this.mulItemViewType = null;
    }

    /** The view type and layout of each row come from mulItemViewType. */
    public SuperAdapter(Context context, List<? extends T> items, IMulItemViewType<T> mulItemViewType) {
        this.mContext = context;
        this.mData = asData(items);
        this.layoutResId = 0;
        this.mulItemViewType = mulItemViewType;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> asData(List<? extends T> items) {
        return items == null ? new ArrayList<T>() : (List<T>) items;
    }

    /** Binds one row; item is the data at layoutPosition. */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list; the caller notifies the change. */
    public void setData(List<T> data) {
        mData = data;
    }

    /** Same list as getData(). */
    @Deprecated
    public List<T> getList() {
        return mData;
    }

    /** The project's screens read and replace the rows as items; same list as getData(). */
    public List<T> getItems() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends T> items) {
        mData = (List<T>) items;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /** Appends items at the end of the list and shows them. */
    public void addAll(List<? extends T> items) {
        int start = getItemCount();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Shows header as the first row. Item positions given to onBind and to the listeners stay
     * indexes into the list, counted from zero without the header.
     */
    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return (mData == null ? 0 : mData.size()) + headerCount();
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        if (headerView != null && adapterPosition == 0) {
            return TYPE_HEADER;
        }
        int position = adapterPosition - headerCount();
        if (mulItemViewType != null) {
            return mulItemViewType.getItemViewType(position, mData.get(position));
        }
        return 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_HEADER) {
            return new SuperViewHolder(headerView);
        }
        int layout = mulItemViewType != null ? mulItemViewType.getLayoutId(viewType) : layoutResId;
        Context context = mContext != null ? mContext : parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        final SuperViewHolder holder = new SuperViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(v, viewType, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - headerCount();
                if (onItemLongClickListener == null || position < 0) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(v, viewType, position);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int adapterPosition) {
        int viewType = getItemViewType(adapterPosition);
        if (viewType == TYPE_HEADER) {
            return;
        }
        int position = adapterPosition - headerCount();
        onBind(holder, viewType, position, mData.get(position));
    }
}
