/*
 * Function over one URL callback that reports a page start for the captured URL through
 * onPageStarted and returns Unit. This fits helpers that apply a function to each callback in
 * turn.
 */
package app.web.section;

import app.webview.bridge.callback.UrlCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UrlReloadAction extends Lambda implements Function1 {

	public final String url;

	public UrlReloadAction(String str) {
		super(1);
		this.url = str;
	}

	@Override
	public Object invoke(Object o) {
		UrlCallback it = (UrlCallback) o;
		Intrinsics.checkParameterIsNotNull(it, "it");
		it.onPageStarted(this.url);
		return Unit.INSTANCE;
	}
}
