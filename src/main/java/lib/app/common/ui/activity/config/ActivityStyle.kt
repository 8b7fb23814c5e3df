/*
 * Runtime class annotation for activities. translucentStatus defaults to false.
 */
package lib.app.common.ui.activity.config

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityStyle(val translucentStatus: Boolean = false)
