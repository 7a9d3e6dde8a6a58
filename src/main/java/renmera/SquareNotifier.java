/*
 * Listener contract that receives a user id together with a status code and message.
 */
package renmera;

public interface SquareNotifier {
    void onStatusChanged(String userId, int code, String message);


}
