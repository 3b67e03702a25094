/*
 * Shows a three-column grid of albums fetched page by page through CommonRequest.getAlbumList,
 * under two horizontal tag rows: a fixed sort row and a category row supplied by the subclass.
 * onCreateView builds both tag lists. onActivityCreated wires the views and, on the first pass
 * only, shows a skeleton and calls loadData. A tag click resets page, albumList and loading before
 * reloading, and scrolling to the last item fetches the next page. Those fields, plus requests,
 * are shared between loadData, its callbacks, the tag clicks and the album adapter. A player
 * listener registered in onCreate refreshes the grid when the playing sound switches.
 */
package app.tordanex;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.controller.sound.TrackListActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the category id sent with every request and the tag list; entry 0 of that list
 * means no tag filter.
 */
public abstract class TordaNexFragment extends Fragment {

    private final static String TAG = "TordaNexFragment";

    public RecyclerView albumGrid;
    public RecyclerView rankTagView, categoryTagView;
    public AlbumAdapter albumAdapter;
    public ArrayList<String> rankTags, categoryTags;

    public Context context;
    public XmPlayerManager playerManager;

    /**
     * Null means no page is held yet. The first non-empty reply becomes this object, later pages
     * are appended to its album list, and AlbumAdapter reads it directly.
     */
    public AlbumList albumList;
    /**
     * Placeholder over the grid, hidden on the first successful page or on an error.
     */
    public SkeletonScreen skeletonScreen;

    /**
     * loading guards loadData against overlapping requests; firstLoad makes only the first
     * onActivityCreated start a fetch.
     */
    public boolean loading = false, firstLoad = true;
    /**
     * page is the next 1-based page to request and only advances after a non-empty reply;
     * sortIndex indexes rankTags and tagIndex indexes categoryTags.
     */
    public int page = 1, sortIndex = 0, tagIndex = 0;
    /** Counts the page requests, so that the reply of one made before a tag change is ignored. */
    public int requests = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_lib, container, false);
        albumGrid = view.findViewById(R.id.rv_albums);
        rankTagView = view.findViewById(R.id.rv_album_rank_tags);
        categoryTagView = view.findViewById(R.id.rv_album_category_tags);

        // The positions of these three entries are the sortIndex values sent as calc_dimension.
        rankTags = new ArrayList<>();
        rankTags.add("综合排序");
        rankTags.add("最近更新");
        rankTags.add("最多播放");
        // Read once per view creation; index 0 of this list is sent with no tag_name.
        categoryTags = getTags();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();

        // Both rows share TagAdapter; mode 0 drives sortIndex and mode 1 drives tagIndex.
        rankTagView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rankTagView.setAdapter(new TagAdapter(rankTags, 0));
        categoryTagView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryTagView.setAdapter(new TagAdapter(categoryTags, 1));

        albumGrid.setLayoutManager(new GridLayoutManager(context, 3));
        // Items 0 to 2 form the first row of the 3-column grid and get no top offset; every other
        // item gets 8 pixels on all four sides.
        albumGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) < 3) {
                    outRect.set(8, 0, 8, 8);
                } else {
                    outRect.set(8, 8, 8, 8);
                }
            }
        });
        albumAdapter = new AlbumAdapter();
        albumGrid.addOnScrollListener(scrollListener);

        // On a later view creation the albumList already held is shown through the plain adapter,
        // without a new request.
        if (firstLoad) {
            // The skeleton wraps albumAdapter and shows placeholder items until the first reply
            // hides it.
            skeletonScreen = Skeleton.bind(albumGrid)
                    .adapter(albumAdapter)
                    .shimmer(false)
                    .load(R.layout.item_skeleton_album)
                    .show();

            loadData();
            firstLoad = false;
        } else {
            albumGrid.setAdapter(albumAdapter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener lives for the whole fragment,
        // not just its view.
        playerManager = XmPlayerManager.getInstance(context);
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because onDestroy can run without onActivityCreated having set albumGrid.
        if (albumGrid != null && scrollListener != null) {
            albumGrid.removeOnScrollListener(scrollListener);
        }
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * Requests the next page for the current sort and tag. Calls made while a request is in flight
     * are dropped; a tag change clears loading first, so its request goes and the earlier reply is
     * ignored.
     */
    public final void loadData() {

        Log.i(TAG, "------loadData------");

        // Drops calls while a request is in flight; onScrolled can fire many times at the bottom,
        // and this keeps it to one request.
        if (loading) return;
        loading = true;
        // Example: request 1 is in flight, a tag click clears loading and starts request 2; when
        // reply 1 arrives, 1 != 2, so it changes nothing and leaves loading for reply 2 to clear.
        final int request = ++requests;

        Map<String, String> map = new HashMap<>();
        map.put("category_id", getCategoryId() + "");
        // The sort index is sent one-based: index 0 sends "1", and index 2 ("最多播放") sends "3".
        map.put("calc_dimension", (sortIndex + 1) + "");
        // Tag 0 omits tag_name, so the whole category is requested.
        if (tagIndex != 0) {
            map.put("tag_name", categoryTags.get(tagIndex));
        }
        // 24 albums per page fill 8 rows of the 3-column grid.
        map.put("count", "24");
        map.put("page", page + "");
        Log.i(TAG, "loadData: " + map);

        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                if (request != requests) return;

                Log.d(TAG, "onSuccess: " + (albumList != null));
                // A null or empty reply leaves page and albumList untouched, so the next scroll
                // asks for the same page again.
                if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() != 0) {

                    Log.i(TAG, "TotalCount:" + albumList.getTotalCount() + " totalpage:" + albumList.getTotalPage());

                    page++;
                    // A null list means page 1 after creation or a tag reset: the reply replaces
                    // the list and hides the skeleton instead of being appended.
                    if (TordaNexFragment.this.albumList == null) {
                        skeletonScreen.hide();
                        TordaNexFragment.this.albumList = albumList;
                    } else {
                        TordaNexFragment.this.albumList.getAlbums().addAll(albumList.getAlbums());
                    }
                    albumAdapter.notifyDataSetChanged();
                }
                // Cleared whether or not the page had albums, so further scrolls can request
                // again.
                loading = false;
                Log.d(TAG, "Page : " + page);
                // Logging only. Intros of 5 or more characters are cut to their first 4: a
                // 10-character intro logs 4, a 4-character one logs whole, and a null logs "null".
                if (albumList != null && albumList.getAlbums() != null) {
                    List<Album> albums = albumList.getAlbums();
                    for (int i = 0; i < albums.size(); i++) {
                        Album album = albums.get(i);
                        String info = album.getAlbumIntro();
                        if (info == null) {
                            info = "null";
                        } else if (info.length() >= 5) {
                            info = info.substring(0, 4);
                        }
                        Log.d(TAG, "Album  " + i + " ID: " + album.getId() + " title: " + album.getAlbumTitle() + " info: " + info);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError " + code + ", " + message);
                // Stale replies are logged but do not touch the skeleton or loading, which belong
                // to the newer request.
                if (request != requests) return;

                // Also runs when a list is already shown; clearing loading lets the next scroll
                // retry the same page.
                skeletonScreen.hide();
                loading = false;
            }
        });
    }

    abstract public int getCategoryId();

    abstract public ArrayList<String> getTags();

    // Loads the next page once the last item is fully visible
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The cast holds because onActivityCreated always sets a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) albumGrid.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int position = layoutManager.findLastCompletelyVisibleItemPosition();
            // With an empty grid the last-visible position is -1, which equals 0 - 1, so scrolling
            // then also calls loadData.
            if (position == layoutManager.getItemCount() - 1) {
                Log.i(TAG, "onScrolled 底部");
                loadData();
            }
        }
    };

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tv_tag_name);
        }
    }

    /**
     * Inner class so it can read and reset the fragment's sort, tag and paging fields directly.
     */
    public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<String> tags;
        public int mode = 0;

        public TagAdapter(ArrayList<String> tags, int mode) {
            this.tags = tags;
            this.mode = mode;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_tag_item, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            TagViewHolder viewHolder = (TagViewHolder) holder;
            viewHolder.tagName.setText(tags.get(position));

            // The entry whose position equals the current index gets the selected background and
            // color; all others get the unselected pair.
            if (mode == 0) {
                if (sortIndex != position) {
                    viewHolder.tagName.setBackground(context.getDrawable(R.drawable.shape_sound_tag_unselected));
                    viewHolder.tagName.setTextColor(context.getResources().getColor(R.color.colorTextLight));
                } else {
                    viewHolder.tagName.setBackground(context.getDrawable(R.drawable.shape_sound_tag_selected));
                    viewHolder.tagName.setTextColor(context.getResources().getColor(R.color.colorSoundTagSelected));
                }
            } else if (mode == 1) {
                if (tagIndex != position) {
                    viewHolder.tagName.setBackground(context.getDrawable(R.drawable.shape_sound_tag_unselected));
                    viewHolder.tagName.setTextColor(context.getResources().getColor(R.color.colorTextLight));
                } else {
                    viewHolder.tagName.setBackground(context.getDrawable(R.drawable.shape_sound_tag_selected));
                    viewHolder.tagName.setTextColor(context.getResources().getColor(R.color.colorSoundTagSelected));
                }
            }

            // position is captured at bind time; notifyDataSetChanged below rebinds every item, so
            // the captured values stay current.
            viewHolder.tagName.setOnClickListener(view -> {
                if (mode == 0) {
                    // Clicking the already selected sort does nothing, so no reload starts.
                    if (sortIndex == position) return;
                    // Back to page 1 with no list, so the coming reply replaces rather than
                    // appends; loading is cleared so loadData is not dropped behind an older
                    // request, whose reply the request counter then ignores.
                    page = 1;
                    albumList = null;
                    loading = false;
                    sortIndex = position;
                    // Rebinds this tag row only, moving the highlight to the new position.
                    notifyDataSetChanged();
                    // A fresh skeleton is bound because albumList is now null and the grid has no
                    // items to show.
                    skeletonScreen = Skeleton.bind(albumGrid)
                            .adapter(albumAdapter)
                            .shimmer(false)
                            .load(R.layout.item_skeleton_album)
                            .show();
                    loadData();
                } else if (mode == 1) {
                    // Same as the sort branch, but for the category row, driving tagIndex.
                    if (tagIndex == position) return;
                    page = 1;
                    albumList = null;
                    loading = false;
                    tagIndex = position;
                    notifyDataSetChanged();
                    skeletonScreen = Skeleton.bind(albumGrid)
                            .adapter(albumAdapter)
                            .shimmer(false)
                            .load(R.layout.item_skeleton_album)
                            .show();
                    loadData();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null tag list shows an empty row.
            return tags == null ? 0 : tags.size();
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;
        public ImageView cover;
        public TextView title, subtitle, playCount;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.cl_album_item);
            cover = itemView.findViewById(R.id.iv_sound_cover);
            title = itemView.findViewById(R.id.tv_sound_title);
            subtitle = itemView.findViewById(R.id.tv_sound_subtitle);
            playCount = itemView.findViewById(R.id.tv_album_play_count);
        }
    }

    /**
     * Has no data of its own; every count and bind reads the fragment's albumList, so it must be
     * notified after each change to that list.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            // Valid only while getItemCount reported a non-empty list, which requires albumList to
            // be non-null.
            final Album album = TordaNexFragment.this.albumList.getAlbums().get(position);
            viewHolder.title.setText(album.getAlbumTitle());
            viewHolder.subtitle.setText(album.getAlbumIntro());
            // The play count is wrapped in a BigDecimal and formatted by NumberUtils.formatCount.
            viewHolder.playCount.setText(NumberUtils.formatCount(new BigDecimal(album.getPlayCount())));
            // Glide loads the large cover into the item's image view, cropped with corners rounded
            // by 8.
            Glide.with(context)
                    .load(album.getCoverUrlLarge())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                    .into(viewHolder.cover);
            // Opening an album passes the whole Album object to TrackListActivity.
            viewHolder.container.setOnClickListener(view -> {
                Log.i(TAG, "onItemClick: " + album);
                TrackListActivity.start(context, album);
            });
        }

        @Override
        public int getItemCount() {
            // Zero while no page is held, so the grid stays empty behind the skeleton.
            return TordaNexFragment.this.albumList != null
                    && albumList.getAlbums() != null
                    && TordaNexFragment.this.albumList.getAlbums().size() > 0
                    ? TordaNexFragment.this.albumList.getAlbums().size() : 0;
        }
    }


    /**
     * Only onSoundSwitch acts, by rebinding the album grid; onError returns false and every other
     * callback is empty.
     */
    public IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            // The listener exists from onCreate, before onActivityCreated creates the adapter, so
            // a switch can arrive while it is still null.
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int percent) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }
    };
}
