/*
 * Abstract keyframe animation base whose input and output types are both T.
 */
package renmera;

import java.util.List;

abstract class ListBridge<T> extends BaseKeyframeAnimation<T, T> {
  ListBridge(List<? extends Keyframe<T>> keyframes) {
    super(keyframes);
  }

}
