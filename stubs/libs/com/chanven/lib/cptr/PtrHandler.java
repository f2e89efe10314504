// Stand-in for chanven cptr PtrHandler: called when a pull-to-refresh starts.
package com.chanven.lib.cptr;

public interface PtrHandler {
    void onRefreshBegin(PtrFrameLayout frame);
}
