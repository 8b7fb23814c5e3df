/*
 * Gson adapter that keeps a JSON value as raw text: reading re-serializes whatever value is found
 * into a string, and writing emits the string unquoted.
 */
package com.galleza.shayla.util

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.quavatro.ingkee.base.utils.ProguardKeep

class RawJsonAdapter : TypeAdapter<String>(), ProguardKeep {
    override fun write(out: JsonWriter?, value: String?) {
        out?.jsonValue(value)
    }

    override fun read(reader: JsonReader?): String {
        return JsonParser().parse(reader).toString()
    }
}
