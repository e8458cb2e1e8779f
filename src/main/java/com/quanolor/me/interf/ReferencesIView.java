/*
 * View calls driven by ReferencesPresenter; messages and failures arrive through the inherited
 * toast.
 */
package com.quanolor.me.interf;

import com.quanolor.base.IBaseView;
import com.quanolor.me.entity.ReferencesBean;

public interface ReferencesIView extends IBaseView {
    void showBindView(boolean flag);//true: 未绑定推荐人，显示绑定布局

    void notifyUi(ReferencesBean referencesBean);//显示推荐人信息

    void bindSuccess();//绑定成功
}
