// Stand-in for the shared-preferences binder carrier (sharedpref.binder, not served by any
// registry): carries an IBinder inside a Bundle on releases without Bundle.putBinder.
package sharedpref.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcel implements Parcelable {
    public IBinder binder;

    public BinderParcel(IBinder binder) {
        this.binder = binder;
    }

    protected BinderParcel(Parcel in) {
        binder = in.readStrongBinder();
    }

    public static final Creator<BinderParcel> CREATOR = new Creator<BinderParcel>() {
        @Override
        public BinderParcel createFromParcel(Parcel in) {
            return new BinderParcel(in);
        }

        @Override
        public BinderParcel[] newArray(int size) {
            return new BinderParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }
}
