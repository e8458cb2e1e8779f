// Stand-in for the maker's vlayout CustomStaggeredHelper: vlayout's StaggeredGridLayoutHelper as it is.
package com.qbafb.ibrarybasic.vlayout;

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;

public class CustomStaggeredHelper extends StaggeredGridLayoutHelper {
}
