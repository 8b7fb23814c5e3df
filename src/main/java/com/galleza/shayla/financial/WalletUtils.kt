/*
 * Keeps the latest wallet balance in a LiveData and refreshes it through a single balance request;
 * each success stores the value and then calls the given callback. Every read of walletObserver
 * starts a new request, so observers first get any value already held and then the fresh one. The
 * six helpers at the end all delegate to fetchWallet.
 */
package com.galleza.shayla.financial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.WalletApi
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.bean.WalletDataBean

object WalletUtils {

    val instance: WalletUtils
        get() = this

    private val walletLiveData = MutableLiveData<WalletDataBean>()

    val walletObserver: LiveData<WalletDataBean>
        get() = walletLiveData.also { fetchWallet { } }

    fun fetchWallet(onWallet: (WalletDataBean) -> Unit) {
        RetrofitManager.request(
            api = WalletApi::class.java,
            call = { getBalance() },
            onSuccess = { wallet: WalletDataBean ->
                walletLiveData.value = wallet
                onWallet(wallet)
            }
        )
    }

    fun getWalletData(onWallet: (WalletDataBean) -> Unit) = fetchWallet(onWallet)

    fun getWallet(onWallet: (WalletDataBean) -> Unit) = fetchWallet(onWallet)

    fun requestWallet(onWallet: (WalletDataBean) -> Unit) = fetchWallet(onWallet)

    fun loadBalance(onWallet: (WalletDataBean) -> Unit) = fetchWallet(onWallet)

    fun loadWalletData(onWallet: (WalletDataBean) -> Unit) = fetchWallet(onWallet)

    fun observeBalance(onWallet: (WalletDataBean) -> Unit) = fetchWallet(onWallet)
}
