/*
 * Shows a horizontal popup of text buttons above an anchor view, with "|" separator items between
 * them. addMenuItem registers a listener for an item's text. Show builds a new popup from the item
 * list, measures it, and places it above the anchor, centred horizontally. Clicking an item that
 * has a listener calls it with the position given to Show and then dismisses the popup. On
 * dismiss, the popup and view fields are cleared, so every Show starts from scratch.
 */
package com.cylatra.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cylatra.app.ConfigApp;
import com.jaldavex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatPopMenu {
    private Context mContext;
    private View view;
    private LayoutInflater inflater;
    private PopupWindow popMenu;
    /**
     * Keyed by exact item text. An item with no entry, including each "|" separator, gets no click
     * handler.
     */
    private HashMap<String, OnMenuClickListener> menuItemMap;

    /**
     * Set by Show; the click handlers use the position parameter captured in createView, which
     * holds the same value.
     */
    int position;

    public ChatPopMenu(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.mContext = context;
        menuItemMap = new HashMap<String, OnMenuClickListener>();
    }

    public void addMenuItem(String strKey, OnMenuClickListener onMenuClickListener) {
        menuItemMap.put(strKey, onMenuClickListener);
    }

    private void createView(ArrayList<String> itemList, int position) {
        LinearLayout popLayout = new LinearLayout(mContext);
        // 生成带分割线的字符串列表
        ArrayList<String> resultList = new ArrayList<String>();
        // [Copy, Delete] becomes [Copy, |, Delete], so nMax below also counts the separators.
        for (int i = 0; i < itemList.size(); i++) {
            if (i != 0) {
                resultList.add("|");
            }
            resultList.add(itemList.get(i));
        }
        int nMax = resultList.size();
        // 生成菜单项
        for (int i = 0; i < nMax; i++) {
            String itemText = resultList.get(i);
            OnMenuClickListener listener = null;
            View convertView = null;
            convertView = inflater.inflate(R.layout.im_popmenu_item, null);
            Button menuItemButton = (Button) convertView.findViewById(R.id.menu_item_button);
            ImageView lineIV = (ImageView) convertView.findViewById(R.id.menu_item_iv);
            menuItemButton.setText(itemText);
            menuItemButton.setBackgroundResource(R.drawable.btn_mid);
            // 判断菜单项位置 设置响应不同的背景图
            if (nMax == 1) { // 只有一个菜单项
                menuItemButton.setBackgroundResource(R.drawable.btn_right_delete);
                lineIV.setVisibility(View.VISIBLE);
            } else if (i == 0) { // 左边的菜单项
                menuItemButton.setBackgroundResource(R.drawable.btn_left);
            } else if (i == nMax - 1) { // 右边的菜单项
                menuItemButton.setBackgroundResource(R.drawable.btn_right);
            } else if (i == nMax / 2) {
                lineIV.setVisibility(View.VISIBLE);
            }
            listener = menuItemMap.get(itemText);

            if (listener != null) {
                final OnMenuClickListener listener2 = listener;
                menuItemButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener2.onClick(position);
                        dismiss();
                    }
                });
            }

            popLayout.addView(convertView);
        }

        popMenu = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets touches outside the popup
        // dismiss it.
        popMenu.setBackgroundDrawable(new ColorDrawable(0));
        popMenu.setOutsideTouchable(true);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popMenu = null;
                view = null;
            }
        });

        view = popLayout;
    }

    public void Show(View v, int position, ArrayList<String> menuList) {

        int[] location = new int[2];

        v.getLocationInWindow(location);

        int x = location[0];

        int y = location[1];

        this.position = position;

        createView(menuList, position);

        // The popup is measured before it is shown, so its size is known when computing where to
        // place it.
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int menuWidth = view.getMeasuredWidth();

        int menuHeight = view.getMeasuredHeight();

        // The menu sits directly above the anchor: anchor y 300 and menu height 80 give 220,
        // shifted 2 px down to 222. If the top would fall within the status bar, it is pinned to
        // the status bar height instead.
        int menuTop = y - menuHeight;

        if (menuTop < ConfigApp.HEIGHT_STATUSBAR) {

            menuTop = ConfigApp.HEIGHT_STATUSBAR;

        } else {
            menuTop = menuTop + 2;
        }

        int anchorWidth = v.getWidth();

        Log.i("Test", "x : " + x + "   y : " + y + "  mWidth : " + menuWidth + "  width : " + anchorWidth);

        // The menu is centred on the anchor: anchor x 100, anchor width 200 and menu width 120
        // give a left edge of 140.
        popMenu.showAtLocation(v, Gravity.NO_GRAVITY, x + anchorWidth/2 - menuWidth/2, menuTop);
    }

    public void dismiss() {
        // Does nothing when no popup exists, as after a dismiss, because the dismiss listener sets
        // popMenu to null.
        if (popMenu != null) {
            popMenu.dismiss();
        }
    }

    public interface OnMenuClickListener {
        public void onClick(int position);
    }

}
