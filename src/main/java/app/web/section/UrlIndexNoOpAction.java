package app.web.section;

import app.webview.bridge.callback.UrlCallback;

/**
 * Like the plain no-op action; index is stored but never read.
 */
public final class UrlIndexNoOpAction extends k.r.c.i_2 implements k.r.b.l_2 {

	public final String url;

	public final int index;

	public UrlIndexNoOpAction(String str, int i) {
		super(1);
		this.url = str;
		this.index = i;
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
