/*
 * Callback taking one result as three strings and three ints.
 */
package renmera;

public interface ResultListener {

    void onResult(String source, String resourceId, String subCategoryName, int nextAdId, int nextAction,
                  int bottomTagConfig);

}
