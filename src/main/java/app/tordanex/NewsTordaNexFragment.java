/*
 * Supplies category id 1 and seven tag labels to the shared album fragment; the first label, at
 * index 0, is requested without any tag filter.
 */
package app.tordanex;

import java.util.ArrayList;

public class NewsTordaNexFragment extends TordaNexFragment {

    @Override
    public int getCategoryId() {
        return 1;
    }

    @Override
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("国际");
        list.add("社会");
        list.add("生活");
        list.add("财经");
        list.add("军事");
        list.add("懒人新闻");
        return list;
    }
}
