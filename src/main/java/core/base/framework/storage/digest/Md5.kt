/*
 * Adds md5() to String, returning HashUtil.hash of the receiver.
 */
package core.base.framework.storage.digest

import app.digest.HashUtil

fun String.md5(): String = HashUtil.hash(this)
