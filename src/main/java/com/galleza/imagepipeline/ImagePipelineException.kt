/*
 * Exception type for image pipeline failures, carrying only a message.
 */
package com.galleza.imagepipeline

class ImagePipelineException(msg: String): Exception(msg)
