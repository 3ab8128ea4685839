package app.web.section;

import app.webview.bridge.callback.UrlCallback;

/**
 * Tells each callback that loading of the URL has started.
 */
public final class UrlLoadAction extends k.r.c.i_2 implements k.r.b.l_2 {

	public final String url;

	public UrlLoadAction(String str) {
		super(1);
		this.url = str;
	}

	@Override
	public Object N(Object o) {
		UrlCallback it = (UrlCallback) o;
		k.r.c.h_2.f(it, "it");
		it.onUrlStarted(this.url);
		return k.m_2.a;
	}
}
