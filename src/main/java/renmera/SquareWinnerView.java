/*
 * A ConstraintLayout card showing one winner. Both constructors inflate square_winner_view into
 * the view itself and keep references to the banner, avatar, name and medal views, which
 * bindWinner then fills. Images load through Glide after conversion with
 * GlideImageLoader.toWebpUrl, with placeholders shown while loading and on error. Ranks 1, 2 and 3
 * show a gold, silver or bronze medal, and any other rank hides the medal.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;

public class SquareWinnerView extends ConstraintLayout {
    private ImageView bannerView;
    private ImageView profilePhotoView;
    private TextView profileNameView;
    private ImageView medalView;

    private Context context;

    public SquareWinnerView(Context context) {
        // Delegates to the two-argument constructor, so initViews runs whichever constructor is
        // used.
        this(context, null);
    }

    public SquareWinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context =context;
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.square_winner_view, this);
        bannerView = (ImageView) findViewById(R.id.moment_banner);
        profilePhotoView = (ImageView) findViewById(R.id.profile_photo);
        profileNameView = (TextView) findViewById(R.id.profile_name);
        medalView = (ImageView) findViewById(R.id.medal_view);
    }

    public void bindWinner(User user, String imgUrl, int rank) {
        // A null user returns early and leaves whatever was bound before.
        if (user == null) {
            return;
        }
        // centerCrop fills the banner, and dontAnimate stops a fade when the image replaces the
        // placeholder.
        Glide.with(context).load(GlideImageLoader.toWebpUrl(imgUrl)) .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail).centerCrop().dontAnimate().into(bannerView);
        Glide.with(context)
                .load(GlideImageLoader.toWebpUrl(user.avatar))
                .placeholder(R.drawable.profile_photo_place_holder)
                .error(R.drawable.profile_photo_place_holder)
                .dontAnimate()
                .into(profilePhotoView);
        profileNameView.setText(user.name);

        // Each branch sets visibility explicitly, so binding the same view again with rank 5 after
        // rank 1 hides the old medal.
        if (rank == 1) {
            medalView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_mission_medal_gold));
            medalView.setVisibility(VISIBLE);
        }else if(rank==2){
            medalView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_mission_medal_silver));
            medalView.setVisibility(VISIBLE);
        }else if(rank==3){
            medalView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_mission_medal_bronze));
            medalView.setVisibility(VISIBLE);
        }else{
            medalView.setVisibility(GONE);
        }
    }
}
