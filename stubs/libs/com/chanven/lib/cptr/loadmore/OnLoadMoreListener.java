// Stand-in for chanven cptr OnLoadMoreListener: called when the list's end is reached with load-more enabled.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
