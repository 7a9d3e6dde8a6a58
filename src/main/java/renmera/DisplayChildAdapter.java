/*
 * Feeds one page's grid by handing every RecyclerView question (item count, view type, holder
 * creation and binding) to a shared DisplayChildListener. Each call passes the page index the
 * adapter was built with, so one listener can serve many pages. Clicks and native-ad insertions
 * are forwarded the same way. The listener must be set through setChildListener before the
 * RecyclerView asks for counts or holders.
 */
package renmera;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

//DisplayFragment使用的Adapter
public final class DisplayChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final boolean DEBUG = false;
    /**
     * Page index fixed at construction and passed as the first argument of every listener call, so
     * it must match the index the listener uses for this page's data.
     */
    private final int index;
    private DisplayChildListener childListener;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public DisplayChildAdapter(int i) {
        this.index = i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        DisplayChildListener displayChildListener = this.childListener;
        // Unlike binding, creating a holder has no fallback: with no listener set, checkNotNull
        // throws.
        Intrinsics.checkNotNull(displayChildListener);
        return displayChildListener.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        DisplayChildListener displayChildListener = this.childListener;
        if (displayChildListener != null) {
            displayChildListener.bindChildViewHolder(this.index, position, holder);
        }
        // The click listener is rebuilt on every bind and captures the position passed here, so a
        // click reports the position as of the last bind; notifyDataSetChanged rebinds and
        // refreshes it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DisplayChildAdapter.handleItemClick(DisplayChildAdapter.this, position, view);
            }
        });
    }

    private static final void handleItemClick(DisplayChildAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        DisplayChildListener displayChildListener = adapter.childListener;
        if (displayChildListener != null) {
            displayChildListener.onChildClick(adapter.index, position);
        }
    }

    @Override
    public int getItemCount() {
        DisplayChildListener displayChildListener = this.childListener;
        // Throws when no listener has been set, so the adapter must not be laid out before
        // setChildListener is called.
        Intrinsics.checkNotNull(displayChildListener);
        int childCount = displayChildListener.getChildCount(this.index);
        if (DEBUG) {
            Log.d("DisplayChildAdapter", Intrinsics.stringPlus("childContentCount:", Integer.valueOf(childCount)));
        }
        return childCount;
    }

    public final void setChildListener(DisplayChildListener listener) {
        this.childListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        DisplayChildListener displayChildListener = this.childListener;
        if (displayChildListener == null) {
            // With no listener every row reports type -1, so isAdItem is false for all positions.
            return -1;
        }
        return displayChildListener.getChildItemViewType(this.index, position);
    }

    public final void addNativeAd(int fillAdIndex, NativeAdBean nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        DisplayChildListener displayChildListener = this.childListener;
        if (displayChildListener != null) {
            displayChildListener.addChildNativeAd(this.index, fillAdIndex, nativeAd);
        }
    }

    public final void insertNativeAd(int fillAdIndex, NativeAdBean nativeAd, boolean fromPreload) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        DisplayChildListener displayChildListener = this.childListener;
        if (displayChildListener != null) {
            displayChildListener.insertChildNativeAd(this.index, fillAdIndex, nativeAd, fromPreload);
        }
    }

    public final boolean isAdItem(int position) {
        // View type 1 marks an ad row; DisplayFragment uses this to give such rows the full
        // three-column span.
        return getItemViewType(position) == 1;
    }
}
