/*
 * Gson adapter for a list of raw JSON snippets: reading turns each element of a JSON array into
 * its own string, and writing joins the strings inside brackets unquoted.
 */
package com.galleza.shayla.util

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.quavatro.ingkee.base.utils.ProguardKeep

class RawJsonListAdapter : TypeAdapter<List<String>>(), ProguardKeep {
    override fun write(out: JsonWriter?, value: List<String>?) {
        out?.jsonValue(value?.joinToString(",", "[", "]"))
    }

    override fun read(reader: JsonReader?): List<String> {
        val json = JsonParser().parse(reader)
        return json.asJsonArray.map { it.toJsonString() }
    }
}
