// Stand-in for SmartRefreshLayout 1.x RefreshKernel: what a refresh layout hands its header and footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
