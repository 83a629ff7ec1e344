package com.dorronor.mall.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads the micro page reply `{"error":"0","data":{"modules":[{"module":..,"element":{..}},..],
 * "waimai":{..},"mall":{..},"product":{..},"barrage":{..}}}`: the modules in page order, and the
 * lists that some modules show beside them.
 */
object HpJsonParser {
    class ModuleWrapper(val module: String?, val element: JsonElement?)

    /** The page's modules, or null when the reply is an error or holds no page. */
    fun parse(json: String): List<ModuleWrapper>? {
        val data = data(json) ?: return null
        val modules = data.get("modules")?.takeIf { it.isJsonArray } ?: return null
        return modules.asJsonArray.filter { it.isJsonObject }.map {
            val module = it.asJsonObject.get("module")
            ModuleWrapper(if (module == null || module.isJsonNull) null else module.asString,
                it.asJsonObject.get("element"))
        }
    }

    /** The lists beside the modules, by name ("waimai", "mall", "product", "barrage"). */
    fun parseListItem(json: String): Map<String, JsonElement> {
        val data = data(json) ?: return emptyMap()
        return data.entrySet().filter { it.key != "modules" && !it.value.isJsonNull }
            .associate { it.key to it.value }
    }

    private fun data(json: String): JsonObject? {
        val root = JsonParser.parseString(json)
        if (!root.isJsonObject || root.asJsonObject.get("error")?.asString != "0") return null
        val data = root.asJsonObject.get("data")
        return if (data != null && data.isJsonObject) data.asJsonObject else null
    }
}
