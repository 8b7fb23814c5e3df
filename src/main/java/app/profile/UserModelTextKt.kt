/*
 * Turns a user entity into display text. Each field getter prefers the entity's own value,
 * otherwise reads a key from the JSON in rawString, and returns an empty string when neither
 * exists. getMoreInfo parses rawString once and passes the JSONObject to the getters so they do
 * not parse it again.
 */
package app.profile

import app.media.AgeUtils
import com.galleza.shayla.repository.entity.UserModelEntity
import org.json.JSONObject

fun getAge(userModelEntity: UserModelEntity, fixedText: String = ""): String {
    // fixedText is appended in every branch; for example, age 0, a blank birth and fixedText "
    // yrs" give "18 yrs".
    return if (userModelEntity.age > 0) {
        "${userModelEntity.age}$fixedText"
    } else if (userModelEntity.birth.isNullOrBlank()) {
        "18$fixedText"
    } else {
        "${AgeUtils.calcAge(AgeUtils.parseBirth(userModelEntity.birth))}$fixedText"
    }
}

fun getHeightText(userModel: UserModelEntity, suppliedRawString: JSONObject?): String {
    val height = userModel.height
    // A supplied JSONObject is used instead of parsing rawString. Parsing invalid JSON throws
    // JSONException, and a missing key yields "".
    return if (!height.isNullOrBlank()) {
        height
    } else if (!userModel.rawString.isNullOrBlank()) {
        (suppliedRawString ?: JSONObject(userModel.rawString)).optString("height", "")
    } else {
        ""
    }
}

fun getIncomeText(userModel: UserModelEntity, suppliedRawString: JSONObject?): String {
    val incoming = userModel.incoming
    return if (!incoming.isNullOrBlank()) {
        incoming
    } else if (!userModel.rawString.isNullOrBlank()) {
        (suppliedRawString ?: JSONObject(userModel.rawString)).optString("income", "")
    } else {
        ""
    }
}

fun getJobText(userModel: UserModelEntity, suppliedRawString: JSONObject?): String {
    val job = userModel.job
    return if (!job.isNullOrBlank()) {
        job
    } else if (!userModel.rawString.isNullOrBlank()) {
        (suppliedRawString ?: JSONObject(userModel.rawString)).optString("job", "")
    } else {
        ""
    }
}

fun getMoreInfo(userModel: UserModelEntity): String {
    var info: String = getAge(userModel)
    // Without raw JSON only the age is shown, even when the entity's own job, income or height
    // fields are set.
    if (userModel.rawString.isBlank()) {
        return info
    }
    val jsonObject = JSONObject(userModel.rawString)
    // Gender 1 shows job and income, and any other gender shows job and height, each joined by a
    // full-width bar. For example, age 25, job "Chef" and no income give "25｜Chef".
    return if (userModel.gender == 1) {
        val job = getJobText(userModel, jsonObject)
        val income = getIncomeText(userModel, jsonObject)
        if (job.isBlank() && income.isBlank()) {
            return info
        }
        return StringBuilder(info).apply {
            if (job.isNotBlank()) {
                append("｜")
                append(job)
            }
            if (income.isNotBlank()) {
                append("｜")
                append(income)
            }
        }.toString()
    } else {
        val job = getJobText(userModel, jsonObject)
        val height = getHeightText(userModel, jsonObject)
        if (job.isBlank() && height.isBlank()) {
            return info
        }
        return StringBuilder(info).apply {
            if (job.isNotBlank()) {
                append("｜")
                append(job)
            }
            if (height.isNotBlank()) {
                append("｜")
                append(height)
            }
        }.toString()
    }
}
