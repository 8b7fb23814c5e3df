/*
 * Converts a stored timeline entity into a post bean, copying ids, counters and flags and
 * rebuilding the nested content so no field is left null.
 */
package app.timeline.convert

import com.galleza.shayla.bean.TimelineImageContent
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.repository.entity.UserTimelineEntity

fun UserTimelineEntity.toBean(): TimelinePostBean{
    val img = content?.images?.map { TimelineImageContent(it.url) }?: emptyList()
    val video = com.galleza.shayla.bean.TimelineVideoContent(content?.video?.url?: "",
            content?.video?.cover?: "")
    // Without content, images are empty, the video URL and cover are empty strings, type is 0 and
    // text is empty.
    val beanContent = com.galleza.shayla.bean.TimelineContent(img, video, content?.type?: 0, content?.text?: "")
    return TimelinePostBean(postId, beanContent, uid, createTime, commentNum, likeNum,
            likeStatus, isDel, visitCount, city)
}
