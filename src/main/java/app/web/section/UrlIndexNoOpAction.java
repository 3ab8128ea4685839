package app.web.section;

import app.webview.bridge.callback.UrlCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Like the plain no-op action, for a progress change; progress is stored but never read.
 */
public final class UrlIndexNoOpAction extends Lambda implements Function1 {

	public final String url;

	public final int progress;

	public UrlIndexNoOpAction(String str, int i) {
		super(1);
		this.url = str;
		this.progress = i;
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
