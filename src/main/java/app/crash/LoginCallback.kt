/*
 * Empty interface; LoginDialogLauncher holds a nullable instance of it as listener.
 */
package app.crash

interface LoginCallback {

}
