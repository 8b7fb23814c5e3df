/*
 * Pairs a type code with a model name and an integer money amount.
 */
package com.galleza.shayla.page.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ModelMoneyBean(var type:Int, var modelName:String, var money:Int):ProguardKeep{
    companion object {
        const val NICK = 1
    }
}
