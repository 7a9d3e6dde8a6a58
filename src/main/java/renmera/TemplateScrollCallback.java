/*
 * Callback pair reporting that a list is scrolling or idle.
 */
package renmera;

public interface TemplateScrollCallback {
  void onScrolling();
  void onScrollIdle();
}
