/*
 * Lets NickNamePresenter close the nickname screen after saving.
 */
package com.quanolor.me.moduleitem;

import com.quanolor.base.IBaseView;

public interface NickNameView extends IBaseView {
    /**
     * 返回上一页
     */
    void back();
}
