/*
 * Empty type passed as data to the error and end list items.
 */
package app.list.item

class ErrorTipsData
