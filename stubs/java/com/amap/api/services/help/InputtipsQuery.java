// Stand-in for AMap's search SDK (com.amap.api.services): the keyword and city of an input-tips query.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
