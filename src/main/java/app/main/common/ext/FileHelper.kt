package app.main.common.ext

import java.io.File

object FileHelper {

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrBlank() && File(path).exists()

    @JvmStatic
    fun delete(path: String?): Boolean = !path.isNullOrBlank() && File(path).delete()
}
