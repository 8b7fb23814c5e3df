package com.galleza.shayla

import app.api.ActivityApi
import app.net.result.ApiResult
import com.galleza.shayla.http.ApiActivityMainPagePopupBannerBean

// Loads the main page popup banner from the activity API.
internal val activityBannerRequest: suspend ActivityApi.() -> ApiResult<ApiActivityMainPagePopupBannerBean> = {
    getMainpagePopupBanner()
}
