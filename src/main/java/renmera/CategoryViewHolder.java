/*
 * Holds one category tab. It sizes the tab from the screen width when created, then offers
 * chainable setters that the adapter calls to set the label, apply one of two selection styles and
 * attach a click handler. Colors are resolved through SdkFacade's context, not the item view's.
 */
package renmera;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.wallpaper.R;
import com.fennomex.camera.common.util.ScreenUtils;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout tabLayout;
    private TextView descText;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews(){
        //按屏幕宽度设置标签宽度
        tabLayout = itemView.findViewById(R.id.ll_classify_tab);
        // Usable width is the screen minus 16 dp, and dividing by 6.5 fits six and a half tabs
        // across. With a 1080 px screen where 16 dp is 48 px: 1032 / 6.5 = 158.8, stored as 158
        // after the int cast.
        float width = ScreenUtils.getScreenWidth(tabLayout.getContext()) - ScreenUtils.dp2px(tabLayout.getContext(), 16.0F);
        float tabWidth = (float) width / 6.5F;
        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        params.width = (int) tabWidth;
        tabLayout.setLayoutParams(params);

        descText = itemView.findViewById(R.id.tv_desc);
    }

    public CategoryViewHolder setDesc(String desc){
        // A null or empty name leaves the previous text in place, so a recycled view can keep
        // another category's label.
        if(!TextUtils.isEmpty(desc)){
            descText.setText(desc);
        }
        return this;
    }

    public CategoryViewHolder setSelectedStyle(boolean isChecked){
        if(isChecked){
            tabLayout.setBackgroundResource(R.drawable.bg_tab_classify_selected);
            descText.setTextColor(SdkFacade.getContext().getResources().getColor(R.color.colorPrimary));
        }else{
            tabLayout.setBackgroundResource(R.drawable.bg_tab_classify_unselected);
            descText.setTextColor(SdkFacade.getContext().getResources().getColor(R.color.color_1C190E));
        }
        return this;
    }

    public CategoryViewHolder setAltSelectedStyle(boolean isChecked){
        if(isChecked){
            tabLayout.setBackgroundResource(R.drawable.bg_static_wallpaper_tab_classify_selected);
            descText.setTextColor(SdkFacade.getContext().getResources().getColor(R.color.color_FF53B5));
        }else{
            // Both style methods share this unselected background and differ only in text color
            // when not selected.
            tabLayout.setBackgroundResource(R.drawable.bg_tab_classify_unselected);
            descText.setTextColor(SdkFacade.getContext().getResources().getColor(R.color.color_757575));
        }
        return this;
    }

    public CategoryViewHolder bindClick(View.OnClickListener onClickListener){
        itemView.setOnClickListener(onClickListener);
        return this;
    }
}
