/*
 * An open subclass of InkeDefineUrlBuilder that keeps all of its behaviour.
 */
package com.quavatro.ingkee.mechanism.http.build

open class InkeDefaultURLBuilder : InkeDefineUrlBuilder()
