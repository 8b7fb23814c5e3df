/*
 * Event payload that carries one mutable dismiss flag to its receiver.
 */
package i.i.c.f2.event

data class DismissHomeTabEvent(var dismiss: Boolean)
