// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): one page of a category's albums.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private final List<Album> albums;
    private final int totalCount;
    private final int totalPage;

    public AlbumList(List<Album> albums, int totalCount, int totalPage) {
        this.albums = albums;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
