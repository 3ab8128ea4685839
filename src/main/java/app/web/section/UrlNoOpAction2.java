package app.web.section;

import app.webview.bridge.callback.UrlCallback;

/**
 * Callback step that takes a URL callback and does nothing with it.
 */
public final class UrlNoOpAction2 extends k.r.c.i_2 implements k.r.b.l_2 {

	public final String url;

	public UrlNoOpAction2(String str) {
		super(1);
		this.url = str;
	}

	@Override
	public Object N(Object o) {
		UrlCallback it = (UrlCallback) o;
		k.r.c.h_2.f(it, "it");
		String url = this.url;
		k.r.c.h_2.f(url, "url");
		return k.m_2.a;
	}
}
