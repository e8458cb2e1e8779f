/*
 * Contract for a view that receives a scan's result string and type.
 */
package com.quanolor.other.view;

import com.quanolor.base.IBaseView;

public interface IScanView extends IBaseView {

    void scanResult(String result, String type);
}
