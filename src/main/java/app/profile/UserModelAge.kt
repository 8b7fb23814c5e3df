/*
 * Extension form of getAge(entity, fixedText), with fixedText optional.
 */
package app.profile

import com.galleza.shayla.repository.entity.UserModelEntity

fun UserModelEntity.getAge(fixedText: String = ""): String = getAge(this, fixedText)
