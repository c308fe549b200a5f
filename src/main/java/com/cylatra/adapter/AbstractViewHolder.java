/*
 * Base for list-item holders: the constructor passes the item view straight to the subclass's
 * initView, and initValue later fills those views for a row position.
 */
package com.cylatra.adapter;

import android.view.View;

/**
 * 
 * 类的职责：ListView的item视图基类
 */

public abstract class AbstractViewHolder {

    /**
     * 实例化子类时，初始化View
     * @param view
     */
    public AbstractViewHolder(View view) {
        initView(view);
    }

    /**
     * 初始化view
     */
    abstract public void initView(View view);

    /**
     * 初始化数据、为View赋值
     * @param position
     */
    abstract public void initValue(int position);

}
