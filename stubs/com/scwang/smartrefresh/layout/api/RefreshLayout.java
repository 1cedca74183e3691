// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (what the app's listeners call).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();
}
