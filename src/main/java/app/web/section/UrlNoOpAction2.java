package app.web.section;

import app.webview.bridge.callback.UrlCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback step for a finished page that takes a URL callback and does nothing with it.
 */
public final class UrlNoOpAction2 extends Lambda implements Function1 {

	public final String url;

	public UrlNoOpAction2(String str) {
		super(1);
		this.url = str;
	}

	@Override
	public Object invoke(Object o) {
		UrlCallback it = (UrlCallback) o;
		Intrinsics.checkParameterIsNotNull(it, "it");
		String url = this.url;
		Intrinsics.checkParameterIsNotNull(url, "url");
		return Unit.INSTANCE;
	}
}
