package renmera;

import java.util.List;

/**
 * Fixes both type arguments of the superclass to the same T.
 */
abstract class ListBridge<T> extends dt<T, T> {
  ListBridge(List<? extends im<T>> keyframes) {
    super(keyframes);
  }

}
