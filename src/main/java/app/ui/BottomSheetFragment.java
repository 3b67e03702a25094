/*
 * Bottom-anchored list dialog: callers add SheetItem titles with addItem and set itemClickListener
 * before it is shown. onCreateView inflates the layout and makes the cancel area dismiss the
 * dialog. onStart makes the window transparent, full screen width, bottom-aligned and animated.
 * onActivityCreated sizes the RecyclerView at 44 dp per item, then attaches a non-scrolling
 * vertical layout manager, a one-pixel divider and ItemAdapter. ItemAdapter reads the shared items
 * list and, on a tap, passes the position to the listener and closes the sheet.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovik.yizhiyin.R;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Objects;

public class BottomSheetFragment extends DialogFragment {

    public Context context;
    public ConstraintLayout cancelLayout;
    public RecyclerView itemList;

    /**
     * When this is null, tapping a row does nothing and the sheet stays open.
     */
    public ItemClickListener itemClickListener;

    /**
     * Created lazily by addItem; a null list means no items, and ItemAdapter shows zero rows for
     * it.
     */
    public ArrayList<SheetItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are ignored.
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, null);
        cancelLayout = view.findViewById(R.id.cl_cancel);
        cancelLayout.setOnClickListener((v -> dismiss()));
        itemList = view.findViewById(R.id.rv_sheet_items);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        Objects.requireNonNull(window).setWindowAnimations(R.style.ShareBottomDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Full display width in pixels, so the sheet spans the screen from edge to edge.
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wlp);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ConstraintLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_sheet_item_title);
            itemLayout = itemView.findViewById(R.id.cl_item);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The position captured at bind time indexes the same items list and is later passed
            // to the listener.
            SheetItem item = items.get(position);
            itemViewHolder.titleView.setText(item.title);
            // The sheet closes only when a listener is set, and it does so right after the
            // listener returns.
            itemViewHolder.itemLayout.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                    BottomSheetFragment.this.dismiss();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Must be called before onActivityCreated. Items added later are left out of the computed list
     * height, and the adapter is not told about them.
     */
    public void addItem(SheetItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        if (items != null) {
            // The list is made just tall enough for all of its rows. For example, 3 items give 3 ×
            // dpToPx(44) pixels, so the non-scrolling layout manager still shows every row.
            int itemHeight = 44;
            if (items.size() > 0) {
                ViewGroup.LayoutParams llp = itemList.getLayoutParams();
                llp.height = CommonUtils.dpToPx(context.getApplicationContext(), itemHeight) * items.size();
                itemList.setLayoutParams(llp);
            }
        }
        // The fragment argument is not used by the layout manager.
        itemList.setLayoutManager(new NonScrollLayoutManager(this, context));
        int color = ContextCompat.getColor(context, R.color.colorDivider);
        // A one-pixel divider with no insets, drawn below every row, the last one included.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1, new
                ColorDrawable(color), 0, 0);
        itemList.addItemDecoration(itemDecoration);
        itemList.setAdapter(new ItemAdapter());
    }

    /**
     * One row of the sheet; only its title is shown.
     */
    public static class SheetItem {
        public String title;

        public SheetItem(String title) {
            this.title = title;
        }
    }

    /**
     * Receives the tapped row's adapter position, which matches the order of the addItem calls.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
