package com.valsafen.android.internal.hesp

/**
 * Where loading continues: the continuation packet number and the byte offset within it, if any.
 */
internal data class HespIndex(val number: Long, val offset: Long?) {
  companion object {
    fun from(initData: HespEmgsInitData): HespIndex = HespIndex(initData.index, initData.offset)
  }
}
