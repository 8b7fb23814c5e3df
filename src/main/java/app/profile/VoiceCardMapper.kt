/*
 * Copies a user card entity's fields positionally, in this order, into a new voice card bean
 * without converting any value.
 */
package app.profile

import com.galleza.shayla.bean.VoiceCardBean
import com.galleza.shayla.repository.entity.UserCardEntity

fun UserCardEntity.toVoiceCard() = VoiceCardBean(
    cardId,
    tabId,
    uid,
    voiceUrl,
    backgroundUrl,
    coverUrl,
    captionText,
    backgroundType,
    isLike,
    status,
    position,
    dramaId,
    backgroundId,
    tagTitle,
    tagStartColor,
    tagEndColor,
    isRecommend
)
