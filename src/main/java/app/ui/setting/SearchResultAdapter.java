/*
 * Adapts a list of map-search Tip suggestions to rows showing each tip's name and, when present,
 * its address. A null list counts as empty. Rows are recycled through a ViewHolder stored as the
 * row view's tag.
 */
package app.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.branovik.yizhiyin.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<Tip> tips;

    public SearchResultAdapter(Context context, List<Tip> tips) {
        this.context = context;
        this.tips = tips;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for rows of a missing list.
        return tips != null ? tips.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tips != null ? tips.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any Throwable while building the row is swallowed, and convertView is returned as it
        // stands, possibly unfilled.
        try {
            ViewHolder viewHolder = null;
            // Only a fresh row is inflated and has its views looked up. A recycled convertView
            // already carries its holder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_result_item, null);
                viewHolder.nameView = convertView.findViewById(R.id.name);
                viewHolder.addressView = convertView.findViewById(R.id.adress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 填充数据
            if (tips == null) {
                return convertView;
            }
            viewHolder.nameView.setText(tips.get(position).getName());
            String address = tips.get(position).getAddress();
            // Visibility is set in both branches because a recycled row may have been hidden for
            // an earlier tip that had no address.
            if (TextUtils.isEmpty(address)) {
                viewHolder.addressView.setVisibility(View.GONE);
            } else {
                viewHolder.addressView.setVisibility(View.VISIBLE);
                viewHolder.addressView.setText(address);
            }
        } catch (Throwable e) {

        }
        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView addressView;
    }
}
