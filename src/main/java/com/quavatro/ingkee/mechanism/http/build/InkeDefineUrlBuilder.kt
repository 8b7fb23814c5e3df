/*
 * The concrete default URL builder: InkeURLBuilder's behaviour, with no overrides.
 */
package com.quavatro.ingkee.mechanism.http.build

open class InkeDefineUrlBuilder : InkeURLBuilder()
