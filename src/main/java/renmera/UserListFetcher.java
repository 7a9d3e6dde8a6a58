/*
 * Contract for requesting a user list by type and period, with an optional followed filter and an
 * id window.
 */
package renmera;

public interface UserListFetcher extends ViewLifecycleListener {


    void getUserListByType(String type, int period, Boolean followed, long minId, long maxId);


    final class DefaultImpls {

        /**
         * Fills defaulted arguments before calling the interface method: mask bit 4 sets followed
         * to null, bit 8 sets minId to -1 and bit 16 sets maxId to -1, while type and period
         * always pass through as given. Example: mask 24 keeps followed but sends -1 for both ids.
         * A non-null final argument throws UnsupportedOperationException.
         */
        public static  void getUserListByType(
                UserListFetcher $this,
                String type,
                int period,
                Boolean followed,
                long minId,
                long maxId,
                int mask,
                Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: getUserListByType");

            } else {
                if ((mask & 4) != 0) {
                    followed = null;
                }

                if ((mask & 8) != 0) {
                    minId = -1L;
                }

                if ((mask & 16) != 0) {
                    maxId = -1L;
                }

                $this.getUserListByType(type, period, followed, minId, maxId);
            }
        }
    }
}
