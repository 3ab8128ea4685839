package app.config.parse

import app.config.model.Config

import com.google.gson.JsonObject

/** Parses this root config JSON with [ConfigParser]. */
fun JsonObject.toConfig(): Config = ConfigParser.parse(this)
