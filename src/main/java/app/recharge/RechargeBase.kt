/*
 * Declares RechargeBase, an empty class with no members or behaviour.
 */
package app.recharge

class RechargeBase
