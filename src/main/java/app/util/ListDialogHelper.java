/*
 * Builds a list dialog from a custom layout, with item click handling, an item entry animation and
 * a transparent window. The dialog is kept in a static field, so only one list dialog shows at a
 * time and DismissOnClickListener can close it from a background tap.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.branovik.yizhiyin.R;

/**
 *    设置各种Dialog时使用的方法类
 */
@SuppressLint("InflateParams")
public class ListDialogHelper {
    /**
     * Replaced by each showListDialog call; if the previous dialog is still showing, it is
     * dismissed first.
     */
    public static Dialog currentDialog;//当前显示的对话框


    //设置显示列表Dialog的方法
    public static Dialog showListDialog(Context context,String[] items, AdapterView.OnItemClickListener itemClickListener, boolean cancel){
        //从R布局文件中获得对应对话框View
        FrameLayout dlgView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_list, null);

        //如果当前Dialog已经存在并且显示，dismiss消除Dialog
        if(null !=currentDialog && currentDialog.isShowing())
            currentDialog.dismiss();
        //创建Dialog
        currentDialog = new AlertDialog.Builder(context).create();
        // AlertDialog installs its own content when shown, so the window content is replaced only
        // after show; content set earlier would be overwritten.
        currentDialog.show();//显示当前Dialog
        //将当前Dialog的内容设为dlgView
        currentDialog.getWindow().setContentView(dlgView);
        //获取背景和Listview对象
        FrameLayout fl_bg = (FrameLayout) dlgView.findViewById(R.id.fl_bg);
        ListView list=(ListView) dlgView.findViewById(R.id.list);
        //如果items参数不空并且字符串数量大于0
        if(null!=items && items.length>0){
            //动态调整listview布局高度
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) list.getLayoutParams();
            // Height grows by 60 dp per item plus 40 dp, capped at six items: 3 items give 220 dp,
            // and 10 items give 400 dp with the rest scrolling.
            lp.height= CommonUtils.dpToPx(context,(40 + 60 * Math.min(6, items.length)));
            list.setLayoutParams(lp);
            //动态设置ListView展示
            list.setAdapter(new ArrayAdapter<String>(context, R.layout.alert_dialog_item, items));
            //通过AnimationUtils.loadAnimation获取对应加载动画对象
            Animation lAnim=AnimationUtils.loadAnimation(context, R.anim.list_item_enter);
            //应用LayoutAnimationController类加载动画
            LayoutAnimationController lAnimC=new LayoutAnimationController(lAnim, 1.0f);
            //通过setLayoutAnimation设置加载完成后的动画效果
            list.setLayoutAnimation(lAnimC);
        }
        //通过OnItemClickListener监听ListView列表点击事件
        if (itemClickListener!=null)
         list.setOnItemClickListener(itemClickListener);

        //通过OnClickListener监听点击事件
        fl_bg.setOnClickListener(
                new DismissOnClickListener());

        //通过OnKeyListener监听键盘点击事件
        currentDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //如果按下返回键，返回true
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    //取消当前Dialog
                    dialog.dismiss();
                    // Back is consumed here and always dismisses, so the cancel flag does not stop
                    // Back from closing the dialog.
                    return true;
                }
                return false;
            }
        });
        //设置是否可取消
        currentDialog.setCancelable(cancel);
        // A transparent window background leaves only the inflated layout visible.
        currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Callers receive the same object held in currentDialog.
        return currentDialog;
    }

}
