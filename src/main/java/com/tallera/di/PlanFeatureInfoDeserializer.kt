package com.tallera.di

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tallera.data.model.PlanFeatureInfo
import java.lang.reflect.Type

/**
 * Custom Gson deserializer for PlanFeatureInfo that safely handles unknown or malformed JSON values.
 * This prevents crashes when the server returns incomplete or incorrect data structures.
 */
class PlanFeatureInfoDeserializer : JsonDeserializer<PlanFeatureInfo> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PlanFeatureInfo {
        // If it's a primitive (plain string), use it as the feature name
        if (json.isJsonPrimitive) {
            // A bare string, number or boolean becomes the feature name, and all other fields take
            // their constructor defaults.
            val name = json.asString
            return PlanFeatureInfo(
                name = name
            )
        }

        // Arrays and JSON null fall through to here and yield a default feature instead of an
        // exception.
        if (!json.isJsonObject) {
            // If it's neither object nor primitive, return a default empty feature
            return PlanFeatureInfo()
        }

        val obj = json.asJsonObject

        // Helper to safely extract string values
        fun JsonObject.getAsString(key: String): String? {
            // Missing keys and explicit nulls both read as absent. Nested objects or arrays are
            // ignored rather than stringified.
            val element = this[key]?.takeIf { !it.isJsonNull }
            return element?.takeIf { it.isJsonPrimitive }?.asString
        }

        // Helper to safely extract boolean values
        fun JsonObject.getAsBoolean(key: String, default: Boolean = false): Boolean {
            // A non-boolean primitive such as "yes" does not throw in Gson's asBoolean. It reads
            // as false.
            return this[key]?.takeIf { !it.isJsonNull }?.takeIf { it.isJsonPrimitive }?.asBoolean ?: default
        }

        // Helper to safely extract Long values
        fun JsonObject.getAsLong(key: String): Long? {
            // runCatching turns a non-numeric string like "abc" into null instead of a
            // NumberFormatException.
            return this[key]?.takeIf { !it.isJsonNull }?.takeIf { it.isJsonPrimitive }?.runCatching { asLong }?.getOrNull()
        }

        // Helper to safely extract Int values
        fun JsonObject.getAsInt(key: String, default: Int = 0): Int {
            // A value that cannot be read as an int falls back to the default, as does a missing
            // key.
            return this[key]?.takeIf { !it.isJsonNull }?.takeIf { it.isJsonPrimitive }?.runCatching { asInt }?.getOrDefault(default) ?: default
        }

        return PlanFeatureInfo(
            id = obj.getAsLong("id"),
            planFeatureId = obj.getAsLong("planFeatureId"),
            key = obj.getAsString("key") ?: obj.getAsString("featureKey") ?: "",
            featureKey = obj.getAsString("featureKey"),
            name = obj.getAsString("name") ?: "",
            description = obj.getAsString("description"),
            type = obj.getAsString("type") ?: "boolean",
            category = obj.getAsString("category"),
            enabled = obj.getAsBoolean("enabled", false),
            value = obj.getAsString("value"),
            displayLabel = obj.getAsString("displayLabel"),
            displayDescription = obj.getAsString("displayDescription"),
            sortOrder = obj.getAsInt("sortOrder", 0)
        )
    }
}
