/*
 * A marker event with no members; only its type carries meaning.
 */
package app.sdk.core.event

class LanguageChangedEvent
