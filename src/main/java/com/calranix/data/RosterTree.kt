/*
 * Mutable tree-node record; pid is nullable, so a node may lack a parent.
 */
package com.calranix.data

data class RosterTree(
    var id: String,
    var pid: String?,
    var name: String?,
    var type: String?,
    var typeCode: String?
)
