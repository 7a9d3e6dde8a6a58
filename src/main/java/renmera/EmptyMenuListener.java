/*
 * Adds no methods; implementers carry only Controllable's contract.
 */
package renmera;

public interface EmptyMenuListener extends Controllable {

}
