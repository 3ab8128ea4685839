/*
 * Collects TokenProvider objects in insertion order, with single and bulk adds and clearing.
 */
package app.state;

import java.util.ArrayList;
import java.util.List;

import app.injection.provider.TokenProvider;

public final class JsInterfaceListImpl implements JsInterfaceList {

    public final List<TokenProvider> jsInterfaces = new ArrayList<TokenProvider>();

    @Override
    public void clear() {
        jsInterfaces.clear();
    }

    @Override
    public void add(TokenProvider jsInterface) {
        jsInterfaces.add(jsInterface);
    }

    @Override
    public void addAll(List<? extends TokenProvider> jsInterfaces) {
        this.jsInterfaces.addAll(jsInterfaces);
    }

    @Override
    public List<TokenProvider> getItems() {
        return jsInterfaces;
    }
}
