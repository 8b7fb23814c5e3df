/*
 * Class with no members or state, so its instances carry no data and compare by identity.
 */
package app.placeholder

class EmptyHolder
