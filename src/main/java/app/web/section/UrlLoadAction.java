package app.web.section;

import app.webview.bridge.callback.UrlCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Tells each callback that the page of the URL is ready: its progress reached the loader threshold.
 */
public final class UrlLoadAction extends Lambda implements Function1 {

	public final String url;

	public UrlLoadAction(String str) {
		super(1);
		this.url = str;
	}

	@Override
	public Object invoke(Object o) {
		UrlCallback it = (UrlCallback) o;
		Intrinsics.checkParameterIsNotNull(it, "it");
		it.onPageReady(this.url);
		return Unit.INSTANCE;
	}
}
