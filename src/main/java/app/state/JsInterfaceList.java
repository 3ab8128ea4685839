package app.state;

import java.util.List;

import app.injection.provider.TokenProvider;

/**
 * Contract for a clearable list of JavaScript interface token providers.
 */
public interface JsInterfaceList {
    void clear();

    void add(TokenProvider jsInterface);

    void addAll(List<? extends TokenProvider> jsInterfaces);

    List<TokenProvider> getItems();
}
