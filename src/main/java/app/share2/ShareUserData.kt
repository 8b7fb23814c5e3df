package app.share2

/**
 * 分享用户信息
 */
data class ShareUserData(
    val title:     String   = "",      //分享标题
    val content :  String   = "",      //分享内容
    val icon :     String   = "",      //分享封面
    val url  :     String   = "",      //跳转链接
    private val uid  :     Int      = 0        //用户ID
)
