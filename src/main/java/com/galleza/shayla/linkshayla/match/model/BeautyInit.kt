/*
 * Reads the saved face, filter and sticker settings from MatchPrefs and pushes them into a
 * VideoManager. The face values go into numbered beauty and reshape slots. The filter bundle path
 * and its strength come next. A saved sticker is loaded last and is applied from its load
 * callback.
 */
package com.galleza.shayla.linkshayla.match.model

import app.match.store.MatchPrefs
import com.galleza.shayla.link.beautyres.BeautyFilterResourceManager
import com.galleza.shayla.link.beautyres.BeautyStickerResManager
import com.quavatro.meelivevideo.VideoManager

fun applyBeauty(videoManager: VideoManager) {
    val beautyFace = MatchPrefs.getBeautyFace()
    val beautyFilter = MatchPrefs.getFilterInfo()
    val stickerInfo = MatchPrefs.getStickerInfo()
    videoManager.setParamBeauty(
        2, beautyFace.white
    )
    videoManager.setParamBeauty(
        1, beautyFace.smooth
    )
    videoManager.setParamFaceReshape(
        0,
        beautyFace.thinFace
    )
    videoManager.setParamFaceReshape(1, beautyFace.enlarge)
    videoManager.setParamFaceReshape(3, beautyFace.nose)
    videoManager.setParamFaceReshape(
        4,
        beautyFace.mouth
    )
    videoManager.setParamFaceReshape(
        5,
        beautyFace.smallFace
    )
    videoManager.setParamFaceReshape(6, beautyFace.chin)
    videoManager.setParamFaceReshape(
        7,
        beautyFace.narrowFace
    )
    videoManager.setParamFaceReshape(9, beautyFace.thinJaw)
    videoManager.setParamFaceReshape(
        8,
        beautyFace.thinMandible
    )
    // When no filter name is stored, an empty path is passed instead of a bundle path, and the
    // strength below falls back to 0 in the same case.
    videoManager.loadResourcePath(
        3,
        if (beautyFilter?.filterName.isNullOrEmpty()) "" else BeautyFilterResourceManager
            .getBundlePath(beautyFilter?.filterName!!)
    )
    videoManager.setParamBeauty(0, beautyFilter?.curValue ?: 0)

    // Nothing is loaded when no sticker is saved; the path handed back to the callback is what
    // setSticker receives.
    stickerInfo?.let {
        BeautyStickerResManager.loadSticker(
            stickerInfo.sticker_id,
            it.sticker_resource_url.orEmpty(),
            3
        ) { _, bundleAbPath ->
            videoManager.setSticker(bundleAbPath, true)
        }
    }
}
