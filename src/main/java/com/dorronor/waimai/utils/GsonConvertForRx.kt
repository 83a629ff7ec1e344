package com.dorronor.waimai.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import io.reactivex.functions.Function
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Parses the server's answer into [T], the type the anonymous subclass names; an answer whose
 * `error` is not "0" throws [ServerErrorException] with the server's message.
 */
abstract class GsonConvertForRx<T> : Function<String, T> {

    override fun apply(json: String): T = parse(json, (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0])

    class ServerErrorException(message: String?) : Exception(message)

    companion object {
        fun <T> parse(json: String, type: Type): T {
            val answer = JsonParser.parseString(json).asJsonObject
            if ("0" != answer.get("error")?.asString) {
                throw ServerErrorException(answer.get("message")?.takeIf { !it.isJsonNull }?.asString)
            }
            return Gson().fromJson(answer, type)
        }
    }
}
