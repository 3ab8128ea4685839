/*
 * Exposes the do-nothing EmptyResultFunction as a typed Function2<String, ScriptHost, Unit>
 * constant, which @Keep guards against removal or renaming during shrinking.
 */
package com.mivario.mobile.framework.js.injections;

import androidx.annotation.Keep;

import app.injection.script.ScriptHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class JsInjectionKt {

  @Keep
  public static final Function2<String, ScriptHost, Unit> EmptyResultHandler = EmptyResultFunction.INSTANCE;
}
