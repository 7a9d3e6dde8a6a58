/*
 * Callbacks for item clicks, retries, page changes and range updates.
 */
package renmera;

public interface OnPageListener {
  void onItemClick(int position);

  void onRetry();

  void onRangeChanged(boolean isRefresh, int start, int end);

  void onPageChanged(int position);
}
