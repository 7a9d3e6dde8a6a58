/*
 * Shows one gift-pack page: a gift icon, a picture loaded by URL through Glide, and a caption.
 * newInstance stores the four values in the fragment arguments. Four lazy delegates read them back
 * on first use, each falling back to a default drawable or an empty string. onViewCreated then
 * binds them into the inflated layout.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fennomex.camera.lite.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GiftPackFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Each delegate resolves only once, when its getter is first called. That means the arguments
     * are read during onViewCreated, not at construction.
     */
    private final Lazy placeholderRes$delegate = LazyKt.lazy(new PlaceholderResProvider());
    private final Lazy picUrl$delegate = LazyKt.lazy(new PicUrlProvider());
    private final Lazy iconRes$delegate = LazyKt.lazy(new IconResProvider());
    private final Lazy text$delegate = LazyKt.lazy(new TextProvider());

    /**
     * Null only when the fragment has no arguments. A present bundle yields the stored value, or
     * icon_giftpack_img1 if the key is missing.
     */
    private final Integer getPlaceholderRes() {
        return (Integer) this.placeholderRes$delegate.getValue();
    }

    private final String getPicUrl() {
        return (String) this.picUrl$delegate.getValue();
    }

    private final Integer getIconRes() {
        return (Integer) this.iconRes$delegate.getValue();
    }

    private final String getText() {
        return (String) this.text$delegate.getValue();
    }

    /**
     * Static shortcut for Java callers that forwards to Companion.newInstance.
     */
    public static Fragment newInstance(int placeholderRes, String picUrl, int iconRes, String text) {
        return Companion.newInstance(placeholderRes, picUrl, iconRes, text);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_gift_pack, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        View view2 = getView();
        // getView() returns the same view that onCreateView produced, which is also the view
        // passed into this method.
        ImageView giftIcon = (ImageView) (view2 == null ? null : view2.findViewById(R.id.ivGiftIcon));
        Integer iconRes = getIconRes();
        // A null icon means there are no arguments. It falls back to the same drawable the
        // delegate uses as its default.
        giftIcon.setImageResource(iconRes == null ? R.drawable.icon_gift_day2 : iconRes.intValue());
        View view3 = getView();
        ImageView picView = (ImageView) (view3 == null ? null : view3.findViewById(R.id.ivPic));
        // Glide is bound to the view, so the request follows that view's lifecycle.
        RequestBuilder load = Glide.with(view).load(getPicUrl());
        Integer placeholderRes = getPlaceholderRes();
        // The same placeholder drawable is shown while loading and again as the error image if the
        // load fails.
        RequestBuilder requestBuilder = (RequestBuilder) load.placeholder(placeholderRes == null ? R.drawable.icon_giftpack_img1 : placeholderRes.intValue());
        Integer placeholderRes2 = getPlaceholderRes();
        ((RequestBuilder) requestBuilder.error(placeholderRes2 == null ? R.drawable.icon_giftpack_img1 : placeholderRes2.intValue())).into(picView);
        View view4 = getView();
        ((TextView) (view4 != null ? view4.findViewById(R.id.tvGiftDay1) : null)).setText(getText());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * picUrl and text must be non-null, or Intrinsics throws. The four values go into a Bundle
         * under keys the providers below read back, so the keys here and there must stay
         * identical.
         */
        public final Fragment newInstance(int placeholderRes, String picUrl, int iconRes, String text) {
            Intrinsics.checkNotNullParameter(picUrl, "");
            Intrinsics.checkNotNullParameter(text, "text");
            GiftPackFragment giftPackFragment = new GiftPackFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("placeholder", placeholderRes);
            bundle.putString("pic_url", picUrl);
            bundle.putInt("icon", iconRes);
            bundle.putString("text", text);
            giftPackFragment.setArguments(bundle);
            return giftPackFragment;
        }
    }

    /**
     * Lazy source for the placeholder drawable. It gives null without arguments, otherwise the
     * stored int, or icon_giftpack_img1 when the key is absent.
     */
    final class PlaceholderResProvider extends Lambda implements Function0 {
        PlaceholderResProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return resolve();
        }

        public final Integer resolve() {
            Bundle arguments = GiftPackFragment.this.getArguments();
            if (arguments == null) {
                return null;
            }
            return Integer.valueOf(arguments.getInt("placeholder", R.drawable.icon_giftpack_img1));
        }
    }

    /**
     * Gives the stored URL, or an empty string when there are no arguments or no value, so
     * getPicUrl never returns null.
     */
    final class PicUrlProvider extends Lambda implements Function0 {
        PicUrlProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return resolve();
        }

        public final String resolve() {
            String string;
            Bundle arguments = GiftPackFragment.this.getArguments();
            return (arguments == null || (string = arguments.getString("pic_url")) == null) ? "" : string;
        }
    }

    /**
     * Lazy source for the gift icon. It gives null without arguments, otherwise the stored int, or
     * icon_gift_day2 when the key is absent.
     */
    final class IconResProvider extends Lambda implements Function0 {
        IconResProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return resolve();
        }

        public final Integer resolve() {
            Bundle arguments = GiftPackFragment.this.getArguments();
            if (arguments == null) {
                return null;
            }
            return Integer.valueOf(arguments.getInt("icon", R.drawable.icon_gift_day2));
        }
    }

    /**
     * Gives the stored caption, or an empty string when arguments or the value are missing. This
     * keeps setText from receiving null.
     */
    final class TextProvider extends Lambda implements Function0 {
        TextProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return resolve();
        }

        public final String resolve() {
            String string;
            Bundle arguments = GiftPackFragment.this.getArguments();
            return (arguments == null || (string = arguments.getString("text")) == null) ? "" : string;
        }
    }
}
