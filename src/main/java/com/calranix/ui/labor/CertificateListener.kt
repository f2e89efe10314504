package com.calranix.ui.labor

/**
 * 证书点击事件
 */
interface CertificateListener {

    /**
     * 编辑证书详细信息
     * position: 在列表中的位置
     */
    fun onEdit(position: Int) {}

    /**
     * 删除证书
     *
     * position: 在列表中的位置
     */
    fun onDelete(position: Int) {}
}
