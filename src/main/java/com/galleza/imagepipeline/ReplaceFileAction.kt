/*
 * Asks FileSwapper whether source can replace target and writes the answer into the shared
 * BooleanRef, which the caller reads after invoking.
 */
package com.galleza.imagepipeline

import app.tallavel.FileSwapper
import java.io.File
import kotlin.jvm.internal.Ref

internal class ReplaceFileAction (
    private val flag: Ref.BooleanRef,
    private val source: File,
    private val target: File
): () -> Unit {
    override fun invoke() {
        flag.element = FileSwapper.canReplaceFile(source, target)
    }
}
