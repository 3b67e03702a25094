/*
 * Supplies category id 12 and six tag labels to the shared album fragment; the first label, at
 * index 0, is requested without any tag filter.
 */
package app.tordanex;

import java.util.ArrayList;

public class ComedyTordaNexFragment extends TordaNexFragment {
    @Override
    public int getCategoryId() {
        return 12;
    }

    @Override
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("独家精品");
        list.add("郭德纲");
        list.add("赵本山");
        list.add("德云社");
        list.add("刘兰芳");
        return list;
    }
}
