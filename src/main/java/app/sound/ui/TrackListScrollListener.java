/*
 * Collapses and fades the track list's album header as the list scrolls, and asks for more tracks
 * when the footer is visible. The clamped running offset, measured against slidingDistance, sets
 * the header's top padding, the overlay alpha and the content alpha. Past that distance, the
 * header stays collapsed and the toolbar shows the album title.
 */
package app.sound.ui;

import android.graphics.Color;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovik.yizhiyin.controller.sound.TrackListActivity;

public class TrackListScrollListener extends RecyclerView.OnScrollListener {
    public final TrackListActivity activity;
    public final LinearLayoutManager layoutManager;

    public TrackListScrollListener(TrackListActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    // scrolled: collapse the header, fade its content and load more when the footer shows
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The offset is a running sum of deltas, so it relies on every scroll event being seen; a
        // negative sum is treated as 0.
        activity.scrollOffset += dy;
        Log.i("TrackListActivity", "scrollChangeHeader   scrolledY: " + activity.scrollOffset + "  slidingDistance:" + activity.slidingDistance);
        int scrolledY = activity.scrollOffset < 0 ? 0 : activity.scrollOffset;
        if (scrolledY < activity.slidingDistance) {
            // With slidingDistance 200 and scrolledY 100, the overlay alpha is 255*100/200 = 127
            // and the content alpha is 255 - 150 = 105. A slidingDistance of 0 never enters this
            // branch, so these divisions never see zero.
            int colorAlpha = 255 * scrolledY / activity.slidingDistance;
            activity.headerLayout.setPadding(0, -scrolledY, 0, 0);
            activity.albumBgCover.setBackgroundColor(Color.argb(colorAlpha, 34, 34, 34));
            // Factor 300 makes the content reach 0 at 85% of slidingDistance, before the overlay
            // turns opaque; the lower clamp covers that last stretch.
            int imageAlpha = 255 - (300 * scrolledY / activity.slidingDistance);
            if (imageAlpha < 0) {
                imageAlpha = 0;
            }
            if (imageAlpha > 255) {
                imageAlpha = 255;
            }
            activity.coverImage.setImageAlpha(imageAlpha);
            activity.authorAvatar.setImageAlpha(imageAlpha);
            activity.playCountIcon.setImageAlpha(imageAlpha);
            activity.introView.setTextColor(Color.argb(imageAlpha, 255, 255, 255));
            activity.authorNameView.setTextColor(Color.argb(imageAlpha, 255, 255, 255));
            activity.albumTitleView.setTextColor(Color.argb(imageAlpha, 255, 255, 255));
            activity.playCountView.setTextColor(Color.argb(imageAlpha, 255, 255, 255));
            activity.toolbarTitle.setText("歌单");
            activity.headerExpanded = true;
        } else {
            // The title is swapped only on the first event past the threshold, not on every
            // scroll.
            if (activity.headerExpanded) {
                activity.toolbarTitle.setText(activity.album.getAlbumTitle());
                activity.headerExpanded = false;
            }
            activity.headerLayout.setPadding(0, -activity.slidingDistance, 0, 0);
            activity.albumBgCover.setBackgroundColor(Color.argb(255, 34, 34, 34));
            activity.coverImage.setImageAlpha(0);
            activity.authorAvatar.setImageAlpha(0);
            activity.playCountIcon.setImageAlpha(0);
            activity.introView.setTextColor(Color.argb(0, 255, 255, 255));
            activity.authorNameView.setTextColor(Color.argb(0, 255, 255, 255));
            activity.albumTitleView.setTextColor(Color.argb(0, 255, 255, 255));
            activity.playCountView.setTextColor(Color.argb(0, 255, 255, 255));
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemViewType = activity.adapter.getItemViewType(lastVisibleItemPosition);
        if (itemViewType == TrackListAdapter.TYPE_FOOTER) {
            // If pageNumber is beyond totalPage, the footer switches to its loaded text; otherwise
            // loadTracks is called again on each scroll event that leaves the footer visible.
            if (activity.trackList != null && activity.pageNumber > activity.trackList.getTotalPage()) {
                activity.adapter.allLoaded = true;
                activity.adapter.notifyItemChanged(lastVisibleItemPosition);
            } else {
                activity.loadTracks();
            }
        }
    }
}
