/*
 * Empty type that bounds the presenter parameter of UgcListFragment.
 */
package renmera;

public interface Presenter {
}
