/*
 * Holds one saved filter setting: a mode, a name, one integer per named filter and curValue.
 * Equality and hashing use only part of these fields.
 */
package com.galleza.shayla.linkshayla

import com.quavatro.ingkee.base.utils.ProguardKeep

data class FilterStoreEntity(var filterMode: Int, var filterName: String, var yuantuValue: Int, var baixiValue: Int,
                             var chaobaiValue: Int, var landiaoValue: Int, var musiValue: Int, var qingyangValue: Int,
                             var juziValue: Int, var chuxinValue: Int, var pinkValue: Int, var jiariValue: Int,
                             var yinghuaValue: Int, var naiyouValue: Int, var ziranValue: Int, var senxiValue: Int,
                             var qingxiValue: Int, var rizaValue: Int, var curValue: Int) : ProguardKeep{
  /**
   * Two entities are equal when filterName and the six values from yuantuValue to qingyangValue
   * match. filterMode, juziValue onward and curValue are ignored, so entities differing only in
   * curValue compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null || other !is FilterStoreEntity) {
      return false
    }

    return filterName == other.filterName
        && yuantuValue == other.yuantuValue
        && baixiValue == other.baixiValue
        && chaobaiValue == other.chaobaiValue
        && landiaoValue == other.landiaoValue
        && musiValue == other.musiValue
        && qingyangValue == other.qingyangValue
  }

  /**
   * Hashes exactly the fields that equals compares, so equal entities share a hash. Each step
   * multiplies by 31 and adds the next value, wrapping on Int overflow.
   */
  override fun hashCode(): Int {
    var result = filterName.hashCode()
    result = 31 * result + yuantuValue
    result = 31 * result + baixiValue
    result = 31 * result + chaobaiValue
    result = 31 * result + landiaoValue
    result = 31 * result + musiValue
    result = 31 * result + qingyangValue
    return result
  }
}
