/*
 * Holds one deferred getCardID call until the permission result arrives. The fragment is
 * referenced weakly, so a pending request never keeps a destroyed fragment alive. All three
 * actions silently do nothing once the fragment is gone.
 */
package com.calranix.ui.labor

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

// Pending getCardID call, kept until the permission result arrives
internal class LaborIDCardFragmentGetCardIDPermissionRequest(
    target: LaborIDCardFragment,
    private val cardSideIsFront: Boolean) : GrantableRequest {
    private val weakTarget: WeakReference<LaborIDCardFragment?> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_GETCARDID, REQUEST_GETCARDID)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onGetCardIDDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        // Resumes capture for the side chosen when the request was created.
        target.getCardID(cardSideIsFront)
    }

}
