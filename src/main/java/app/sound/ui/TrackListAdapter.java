/*
 * Drives a RecyclerView of album tracks framed by a header and a footer. Position 0 is the header,
 * the last position is the footer, and each position between maps to track index position - 1. The
 * footer shows a loading layout until allLoaded is set, then a loaded notice. Track rows mark the
 * sound that XmPlayerManager reports as current, show the play count and a formatted duration, and
 * forward clicks to clickListener behind a 500 ms debounce.
 */
package app.sound.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.branovik.yizhiyin.R;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.math.BigDecimal;
import java.util.Date;

import app.util.NumberUtils;

public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so the 500 ms debounce spans every row of every adapter instance; the initial -1
     * lets the first click pass.
     */
    public static long lastClickTime = -1L;
    /**
     * item type: track
     */
    public final static int TYPE_TRACK = 0;
    public final static int TYPE_FOOTER = 1;
    public final static int TYPE_HEADER = 2;

    public static class TrackViewHolder extends BaseViewHolder {
        public TextView title;

        public TextView index;
        public ImageView indexIcon;

        public TextView playCount;
        public TextView playTime;

        public TrackViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            index = itemView.findViewById(R.id.tv_track_index);
            indexIcon = itemView.findViewById(R.id.iv_track_index);
            playCount = itemView.findViewById(R.id.tv_track_play_count);
            playTime = itemView.findViewById(R.id.tv_track_play_time);
        }
    }

    public static class FooterViewHolder extends BaseViewHolder {
        public ConstraintLayout loadingLayout;
        public TextView loadedText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.cl_loading);
            loadedText = itemView.findViewById(R.id.tv_loaded);
        }
    }

    public static class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnTrackClickListener {
        void onItemClick(View view, int position);
    }

    public Context context;
    public TrackList trackList;
    public OnTrackClickListener clickListener;
    /**
     * Set by the scroll listener once the last page is loaded; the footer reads it on each bind.
     */
    public boolean allLoaded = false;

    /**
     * Header row view, wrapped as is by onCreateViewHolder; it must be assigned before the
     * RecyclerView first creates the header holder.
     */
    public View headerView;

    public TrackListAdapter(Context context, TrackList trackList) {
        this.context = context;
        this.trackList = trackList;
    }

    // bind view holder
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_TRACK) {
            // position 0 is the header
            position = position - 1;
            Track item = trackList.getTracks().get(position);
            // Highlights the row whose data id matches the player's current sound; with no current
            // sound, every row is drawn normally.
            PlayableModel currSound = XmPlayerManager.getInstance(context).getCurrSound();
            boolean playing = currSound != null && item.getDataId() == currSound.getDataId();
            TrackViewHolder trackViewHolder = (TrackViewHolder) baseHolder;
            trackViewHolder.title.setText(item.getTrackTitle());
            // The shown number is one-based, e.g. adapter position 3 becomes list index 2 and
            // label 3.
            trackViewHolder.index.setText(String.valueOf(position + 1));
            if (playing) {
                trackViewHolder.indexIcon.setVisibility(View.VISIBLE);
                trackViewHolder.index.setVisibility(View.GONE);
                trackViewHolder.title.setTextColor(context.getResources().getColor(R.color.colorPrimaryHighlight));
            } else {
                trackViewHolder.indexIcon.setVisibility(View.GONE);
                trackViewHolder.index.setVisibility(View.VISIBLE);
                trackViewHolder.index.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                trackViewHolder.title.setTextColor(context.getResources().getColor(R.color.colorTextLight));
            }

            trackViewHolder.playCount.setText(NumberUtils.formatCount(BigDecimal.valueOf(item.getPlayCount())));

            // Worked example: 3725 seconds gives hour 1, leaving 125, then minute 2 and second 5,
            // so 01:02:05; 125 seconds gives 02:05; zero or negative keeps 00:00. Hours of ten or
            // more are not padded, so 36000 gives 10:00:00.
            String duration = "00:00";
            int second = item.getDuration();
            if (second > 0) {
                StringBuilder playTimeBuilder = new StringBuilder();
                int hour = second / (60 * 60);
                if (hour > 0) {
                    second -= (hour * 60 * 60);
                }
                int minute = second / 60;
                if (minute > 0) {
                    second -= (minute * 60);
                }
                String tmpTime = "";
                String tmpMinute = "";
                String tmpSecond = "";
                if (minute < 10) {
                    tmpMinute += "0" + minute;
                } else {
                    tmpMinute += minute + "";
                }
                tmpTime += tmpMinute + ":";
                if (second < 10) {
                    tmpSecond += "0" + second;
                } else {
                    tmpSecond += second + "";
                }
                tmpTime += tmpSecond;
                if (hour > 0) {
                    if (hour >= 10) {
                        tmpTime = hour + "" + ":" + tmpTime;
                    } else {
                        tmpTime = "0" + hour + ":" + tmpTime;
                    }
                }
                duration = tmpTime;
            }
            trackViewHolder.playTime.setText(duration);
            if (clickListener != null) {
                // A new listener is set on every bind, replacing the one left on the recycled view
                // by an earlier bind.
                baseHolder.itemView.setOnClickListener((view)->{
                    // ignore clicks within 500 ms of the previous one
                    long curClickTime = new Date().getTime();
                    if ((curClickTime - lastClickTime) > 500L) {
                        lastClickTime = curClickTime;
                        // The position is read at click time so it reflects later list changes; it
                        // is the adapter position, which includes the header, not the track index.
                        int adapterPosition = baseHolder.getAdapterPosition();
                        clickListener.onItemClick(baseHolder.itemView, adapterPosition);
                    }
                });
            }
        } else if (itemViewType == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) baseHolder;
            // Exactly one of the loading layout and the loaded text is visible.
            footerViewHolder.loadingLayout.setVisibility(allLoaded ? View.GONE : View.VISIBLE);
            footerViewHolder.loadedText.setVisibility(allLoaded ? View.VISIBLE : View.GONE);
        }
    }

    // create view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            // Every header holder wraps the same headerView instead of inflating a layout.
            viewHolder = new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
            viewHolder = new TrackViewHolder(view);
        }
        return viewHolder;
    }

    // item count: tracks plus header and footer
    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, so a null or empty track list still yields 2.
        return trackList != null && trackList.getTracks() != null ? trackList.getTracks().size() + 2 : 2;
    }

    // item view type
    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        // The footer is tested first; with only 2 items, position 1 is the footer and position 0
        // the header.
        if (position + 1 == itemCount) {
            return TYPE_FOOTER;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_TRACK;
        }
    }
}
