@file:JvmName("WebLinkKt")
@file:JvmMultifileClass

package app.webview.links

import app.config.model.BarButtonIcon
import app.config.model.ConfigCheckByUrl
import app.config.model.ConfigExternalLinkPoliticsSet
import app.config.model.ExternalLinkPolitic
import app.config.model.LinkPolicy
import app.config.model.LocalConfigImage
import app.config.model.RemoteConfigImage

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

// JSON getters of the config parsers. A required value that is absent or of another type throws
// wrongTypeException; the nullable ones give null only when the key is absent or JSON null.

fun wrongTypeException(json: JsonObject, key: String, expectedType: String): RuntimeException =
	IllegalArgumentException("Wrong type of \"$key\" - expected $expectedType, found ${json.get(key)}")

/**
 * Treats an absent key and JSON null as the same null, so every nullable getter reads both the
 * same way.
 */
private fun JsonObject.valueOrNull(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

private fun JsonObject.primitive(key: String, type: String, accepts: (JsonPrimitive) -> Boolean): JsonPrimitive {
	val value = valueOrNull(key)
	// A number given as a quoted string also fails here, so "5" is rejected where an Int is
	// expected.
	if (value == null || !value.isJsonPrimitive || !accepts(value.asJsonPrimitive)) throw wrongTypeException(this, key, type)
	return value.asJsonPrimitive
}

fun JsonObject.getString(key: String): String = primitive(key, "String") { it.isString }.asString

/**
 * A value that is present but of another type still throws, through getString.
 */
fun JsonObject.getNullableString(key: String): String? = valueOrNull(key)?.let { getString(key) }

fun JsonObject.getBoolean(key: String): Boolean = primitive(key, "Boolean") { it.isBoolean }.asBoolean

fun JsonObject.getBooleanOrDefault(key: String, default: Boolean): Boolean =
	if (valueOrNull(key) == null) default else getBoolean(key)

/**
 * asInt truncates a fractional number, so 2.7 is read as 2.
 */
fun JsonObject.getInt(key: String): Int = primitive(key, "Int") { it.isNumber }.asInt

fun JsonObject.getNullableFloat(key: String): Float? =
	valueOrNull(key)?.let { primitive(key, "Float") { it.isNumber }.asFloat }

/** An image is a string: an http(s) URL gives a remote image, anything else a drawable file name such as "home.png". */
fun JsonObject.getImage(key: String): BarButtonIcon {
	val value = getString(key)
	return if (value.startsWith("http://") || value.startsWith("https://")) RemoteConfigImage(value) else LocalConfigImage(value)
}

fun JsonObject.getNullableImage(key: String): BarButtonIcon? = valueOrNull(key)?.let { getImage(key) }

/** A URL check: {"expression": "/logout", "type": "substring" | "prefix" | "suffix" | "equal"}. */
fun JsonObject.parseUrlCheck(): ConfigCheckByUrl {
	val type = getString("type")
	// The lowercased enum name is compared with the value exactly as given, so "Prefix" fails.
	// lowercase() ignores the locale, so a Turkish default locale cannot change the names.
	val matchType = ConfigCheckByUrl.UrlMatchType.values().find { it.name.lowercase() == type }
		?: throw IllegalArgumentException("Wrong url check type - $type")
	return ConfigCheckByUrl(getString("expression"), matchType)
}

private fun JsonObject.getLinkPolicy(key: String): LinkPolicy {
	val value = getString(key)
	// The JSON value must already be lowercase. For example, CURRENT_WEBVIEW matches only
	// "current_webview".
	return LinkPolicy.values().find { it.name.lowercase() == value }
		?: throw IllegalArgumentException("Wrong link policy - $value")
}

/**
 * Reads this object's "external_links": {"same_domain": P, "different_domain": P, "custom":
 * [{"url_pattern": regex, "policy": P}]}, where P is current_webview, dialog_webview,
 * separate_webview or external_browser. "custom" may be absent.
 */
fun JsonObject.getExternalLinksPolicy(): ConfigExternalLinkPoliticsSet {
	val links = valueOrNull("external_links")?.takeIf { it.isJsonObject }?.asJsonObject
		?: throw wrongTypeException(this, "external_links", "Object")
	// Each rule must be an object. A bad url_pattern throws when its Regex is built. Rules keep
	// their JSON order.
	val custom = links.getAsJsonArray("custom")?.map {
		val rule = it.asJsonObject
		ExternalLinkPolitic(Regex(rule.getString("url_pattern")), rule.getLinkPolicy("policy"))
	} ?: emptyList()
	return ConfigExternalLinkPoliticsSet(links.getLinkPolicy("same_domain"), links.getLinkPolicy("different_domain"), custom)
}
