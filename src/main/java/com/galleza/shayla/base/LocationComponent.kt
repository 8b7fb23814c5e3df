/*
 * Reports the device's last known location when the app is ready and on each login. If GPS or the
 * network provider is enabled, the location is read through RxHelper.fromCallable and filtered for
 * validity. A valid location is stored in lastLocation, sent to the server as a
 * ReportLocationParam and, while anyone observes it, emitted on an internal subject. The
 * LocationListener callbacks are empty, so platform location changes are not handled here.
 */
package com.galleza.shayla.base

import android.app.Application
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.subjects.PublishSubject
import sdk.app.feature.location.LocationEvent
import sdk.app.feature.location.RxHelper
import sdk.core.common.location.LocationManagerProxy
import sdk.core.common.location.callback.ILocationCallback
import sdk.core.common.location.model.LocationInfo
import app.log.Logger
import core.component.ComponentBase
import rx.Subscriber
import rx.functions.Func1

object LocationComponent : ComponentBase(), LocationListener {

    @JvmStatic
    var lastLocation: LocationEvent? = null

    /**
     * Serialized so that onNext may be called from different threads. A PublishSubject keeps
     * nothing, so events emitted before anyone subscribes are not replayed.
     */
    private val subject by lazy {
        PublishSubject.create<LocationEvent>().toSerialized()
    }

    override fun onAppCreate(app: Application) {
        Logger.d("LocationComponent.onAppCreate()")
    }

    override fun onAppReady(app: Application) {
        Logger.d("LocationComponent.onAppReady()")
        reportLastKnownLocation()
    }

    override fun onLogin() {
        Logger.d("LocationComponent.onLogin()")
        reportLastKnownLocation()
    }

    fun isLocationEnabled(): Boolean {
        return LocationManagerProxy.getInstance().isGpsEnabled() || LocationManagerProxy.getInstance().isNetworkEnabled()
    }

    fun reportLastKnownLocation() {
        Logger.d("LocationComponent.reportLastKnownLocation()")
        // Nothing is read, sent or published when both providers are off.
        if (!isLocationEnabled()) return
        RxHelper.fromCallable {
            LocationManagerProxy.getInstance().lastKnownLocation
        }.filter(LocationValidityFilter)
            .doOnNext(LocationPublisher)
            .subscribe(DefaultSubscriber("report last known location error."))
    }

    override fun onLogout() { }

    private object RequestLocation1 : () -> Boolean {
        override fun invoke(): Boolean = LocationManagerProxy.getInstance().isGpsEnabled()
    }

    private object RequestLocation2 : () -> Boolean {
        override fun invoke(): Boolean = LocationManagerProxy.getInstance().isNetworkEnabled()
    }

    /**
     * Turns one update request into a Subscriber: a success emits the LocationInfo and completes,
     * and a failure passes a Throwable carrying the code and message.
     */
    private object RequestLocationUpdate : (Subscriber<in LocationInfo>) -> Unit {
        override fun invoke(emitter: Subscriber<in LocationInfo>) {
            LocationManagerProxy.getInstance().requestLocationUpdate("shayla", object : ILocationCallback {

                override fun onLocationUpdateSuccess(location: LocationInfo) {
                    Logger.d("LocationComponent.onLocationUpdateSuccess():$location")
                    emitter.onNext(location)
                    emitter.onCompleted()
                }

                override fun onLocationUpdateFailed(code: Int, error: String?) {
                    Logger.d("LocationComponent.onLocationUpdateFailed():$code, $error")
                    emitter.onError(Throwable("code=$code, error=$error"))
                    emitter.onCompleted()
                }

            })
        }
    }

    private object LocationValidityFilter : Func1<LocationInfo, Boolean> {
        override fun call(location: LocationInfo): Boolean {
            val amap = LocationManagerProxy.getInstance()
            // Rejects the location when the proxy reports it unavailable or when either coordinate
            // string is exactly 0.0. For example, latitude "0.0" is dropped and "31.2" passes.
            return amap.isLocationAvailable()
                    && location.latitude != "0.0"
                    && location.longitude != "0.0"
        }
    }

    private object LocationPublisher : rx.functions.Action1<LocationInfo> {
        override fun call(location: LocationInfo) {
            Logger.d("LocationComponent.doOnNext():hasObservers = ${subject.hasObservers()}")
            lastLocation = LocationEvent.from(location)
            val report = ReportLocationParam().apply {
                latitude = location.latitude
                longitude = location.longitude
            }
            // Only latitude and longitude are filled, so the other fields keep their empty
            // defaults. Errors from the request go to DefaultSubscriber.
            HttpRequests.requestRaw(report, HttpResult(BaseModel::class.java), null, 0)
                .subscribe(DefaultSubscriber("report location error."))
            // The subject is told only while it has observers.
            if (subject.hasObservers()) {
                subject.onNext(LocationEvent.from(location))
            }
        }
    }

    override fun onLocationChanged(location: Location?) { }

    override fun onProviderDisabled(provider: String?) { }

    override fun onProviderEnabled(provider: String?) { }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) { }

}
