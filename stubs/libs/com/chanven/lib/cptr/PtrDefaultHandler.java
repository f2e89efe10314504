// Stand-in for chanven cptr PtrDefaultHandler: the handler callers extend with onRefreshBegin.
package com.chanven.lib.cptr;

/**
 * The body is empty because this PtrHandler has no checkCanDoRefresh; the library's default
 * handler supplies that check.
 */
public abstract class PtrDefaultHandler implements PtrHandler {
}
