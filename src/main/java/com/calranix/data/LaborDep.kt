/*
 * A labor department tree node that keeps its depth level and expand flag alongside its children.
 */
package com.calranix.data

data class LaborDep(
    var id: String,
    var pid: String?,
    var name: String?,
    var type: String?,
    var typeCode: String?,
    var level: Int = 0,
    var isExpand: Boolean = false,
    var child: ArrayList<LaborDep>?
) {
    /**
     * Copies the identity and type fields from a RosterTree, leaving level 0, the node collapsed,
     * and child null.
     */
    constructor(rosterTree: RosterTree) : this(
        rosterTree.id,
        rosterTree.pid,
        rosterTree.name,
        rosterTree.type,
        rosterTree.typeCode,
        child = null
    )
}
