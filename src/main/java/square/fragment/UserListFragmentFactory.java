/*
 * Builds a UserListFragment with an arguments bundle whose keys match the ones
 * UserListFragment.readArguments reads.
 */
package square.fragment;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class UserListFragmentFactory {

	// bits 4 and 8 of mask fall back to -1 for the artifact and material ids
	public static UserListFragment newInstance$default(int dataType, String userId, long artifactId, long materialId, int mask, Object marker) {
		return newInstance(dataType, userId, (mask & 4) != 0 ? -1L : artifactId, (mask & 8) != 0 ? -1L : materialId);
	}

	public static final UserListFragment newInstance(int dataType, String userId, long artifactId, long materialId) {
		Intrinsics.checkNotNullParameter(userId, "userId");
		Bundle bundle = new Bundle();
		bundle.putInt("dataType", dataType);
		bundle.putString("userId", userId);
		// An id of -1 is left out, and readArguments falls back to -1 for a missing key, so the
		// fragment sees the same value; newInstance(2, "u", -1, 5) stores only dataType 2, userId
		// "u" and materialId 5.
		if (artifactId != -1L) {
			bundle.putLong("artifactId", artifactId);
		}
		if (materialId != -1L) {
			bundle.putLong("materialId", materialId);
		}
		UserListFragment userListFragment = new UserListFragment();
		userListFragment.setArguments(bundle);
		return userListFragment;
	}
}
