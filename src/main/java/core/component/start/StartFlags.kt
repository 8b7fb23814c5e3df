/*
 * Start flags queried through FlagUtils. APP_START is the only one.
 */
package core.component.start

enum class StartFlags {
    APP_START
}
