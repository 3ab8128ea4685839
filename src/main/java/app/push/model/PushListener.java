/*
 * Empty interface with no methods; implementers take on no contract.
 */
package app.push.model;

public interface PushListener {
}
