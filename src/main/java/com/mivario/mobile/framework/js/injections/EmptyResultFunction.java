/*
 * Kotlin two-argument function that ignores both arguments and returns Unit. The shared INSTANCE
 * gives callers a do-nothing callback without allocating one.
 */
package com.mivario.mobile.framework.js.injections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class EmptyResultFunction extends Lambda implements Function2 {
  public static final com.mivario.mobile.framework.js.injections.EmptyResultFunction INSTANCE = new com.mivario.mobile.framework.js.injections.EmptyResultFunction();

  @Override public Object invoke(Object name, Object host) {
    return Unit.INSTANCE;
  }

  public EmptyResultFunction() {
    // 2 is the arity that Lambda reports, matching Function2.
    super(2);
  }
}
