/*
 * All three callbacks have empty default bodies, so implementers override only those they need.
 */
package com.calranix.ui.report

interface AttachListener {
    fun onClick(position: Int){}
    fun onAdd(){}
    fun onDelete(position: Int){}
}
