/*
 * Uploads a batch of track records by serializing it to JSON, compressing the bytes and posting
 * them as a raw request. The upload address comes from a URL key that TrackUrlBuilder resolves.
 * Before sending, the checks run in a fixed order: test environment, domain availability, then a
 * usable host URL. The result is passed back only through the two callbacks. onSuccess runs when
 * the server reports success, and onFailure runs on a failed check, a request error or an
 * unsuccessful result.
 */
package com.quavatro.ingkee.mechanism.track;

import android.text.TextUtils;

import com.galleza.common.network.domain.DomainManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.mechanism.helper.CrashReportAction;
import com.quavatro.ingkee.network.http.param.ParamByteEntity;
import com.quavatro.inke.base.track.TrackData;

import lib.common.app.module.compress.Compressor;
import app.atom.HttpRequests;
import lib.sdk.core.module.http.CacheType;
import base.network.http.response.HttpResult;
import lib.common.app.network.annotation.HttpAnnotations;
import app.sdk.base.config.host.HostConfig;
import lib.common.tracking.base.core.TrackSerializer;
import lib.common.tracking.base.core.TrackUploader;

import java.util.List;

public class TrackDataUploader implements TrackUploader {

    /**
     * The binding ties this byte payload to the upload URL key and to TrackUrlBuilder, which
     * supplies the request type and the atom parameters.
     */
    @HttpAnnotations.UrlBinding(builder = TrackUrlBuilder.class, urlKey = "Maidian_HOST/log/upload")
    public static class TrackDataUploadParams extends ParamByteEntity {
        private TrackDataUploadParams() {}
    }

    @Override
    public void upload(List<TrackData> trackData, Runnable onSuccess, Runnable onFailure) {
        String json = TrackSerializer.serialize(trackData);
        byte[] compressed = Compressor.compress(json.getBytes());
        // When compression yields nothing, the method returns without calling either callback, so
        // the caller is never told the outcome of this batch.
        if (compressed == null || compressed.length == 0) {
            return;
        }
        TrackDataUploadParams request = new TrackDataUploadParams();
        request.bytes = compressed;

        // The test environment reports success without any network call, although the payload has
        // already been built.
        if (InkeConfig.useTestEnv()) {
            // 测试环境不上报
            onSuccess.run();
            return;
        }
        if (!DomainManager.getInstance().domainAvailable()) {
            onFailure.run();
            return;
        }
        String url = HostConfig.getHostUrl("Maidian_HOST/log/upload");
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            onFailure.run();
            return;
        }
        // doOnError runs onFailure first, and the error then still reaches the CrashReportAction
        // passed as the error handler to subscribe.
        HttpRequests.requestRaw(request, new HttpResult<>(BaseModel.class), null, CacheType.NO_CACHE)
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure.run();
                    }
                })
                .subscribe(new rx.functions.Action1<HttpResult<BaseModel>>() {
                    @Override
                    public void call(HttpResult<BaseModel> result) {
                        if (result.isSuccess()) {
                            onSuccess.run();
                        } else {
                            onFailure.run();
                        }
                    }
                }, new CrashReportAction("Json协议埋点系统数据上传"));
    }
}
