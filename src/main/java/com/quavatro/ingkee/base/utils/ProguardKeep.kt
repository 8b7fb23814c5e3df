/*
 * Empty marker interface; implementing types carry it only as a tag.
 */
package com.quavatro.ingkee.base.utils

interface ProguardKeep
