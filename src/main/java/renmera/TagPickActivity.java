/*
 * Lets the user pick a tag, either from a recommended list or by searching, and returns it to the
 * calling activity. Recommended tags load once in onCreate and fill a flow layout; search text
 * arrives through SearchTextWatcher, which queues a delayed message on the handler, which calls
 * searchTags, whose callbacks fill the result list with matches highlighted. The query, searching
 * and recommendEmpty fields are shared by these paths: callbacks drop results whose keyword no
 * longer equals the query or that arrive after search mode was cancelled. Choosing a result, a
 * recommended tag or the raw keyword ends the activity with result 1001 and the tag; joining the
 * optional mission ends it with 1000.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.l.camera.lite.business.tag.TagBean;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;
import kotlin.text.StringsKt;

/**
 * 搜索并选择 Tag 的Activity。
 */
public final class TagPickActivity extends StatusBarActivity {
    /**
     * Read through isDebug; false keeps the debug logging in SearchTextWatcher off.
     */
    private static final boolean DEBUG = false;

    /**
     * The private Launcher constructor keeps classes outside this file from creating more
     * instances, so callers start the screen through this shared one.
     */
    public static final Launcher launcher = new Launcher();
    private final ResultAdapter resultAdapter = new ResultAdapter();
    /**
     * Handles only what == 0, whose obj is the query text queued by SearchTextWatcher; any other
     * message is also consumed but ignored, since true is returned either way.
     */
    private Handler handler = new Handler((Message it) -> {
        String text;

        if (it.what == 0) {
            // A null obj becomes "", and searchTags returns at once for it.
            text = it.obj != null ? it.obj.toString(): "";
            searchTags(text);

        }
        return true;
    });

    public static final class Launcher {

        private Launcher() {
        }

        /**
         * The caller gets 1000 (join mission) or 1001 plus the selected tag back in
         * onActivityResult; a null mission leaves the extra out, and the mission row stays hidden.
         */
        public void startActivityForResult(Activity activity, Mission mission, int requestCode) {
            Intent intent = new Intent(activity, TagPickActivity.class);
            if (mission != null) {
                // This key must match the one read back in onCreate.
                intent.putExtra("extra_mission_key", (Parcelable) mission);
            }
            activity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Pairs a found tag with its name, styled to highlight the part that matched the keyword.
     */
    private final class SearchResult {
        private final TagBean tag;
        private final CharSequence showText;

        public SearchResult(TagBean tagBean, CharSequence showText) {
            tag = tagBean;
            this.showText = showText;

        }

        public final TagBean getTag() {
            return tag;
        }

        public final CharSequence getShowText() {
            return showText;
        }

    }

    private final class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

        /**
         * Owned by the adapter and replaced wholesale by setItems.
         */
        private final ArrayList<SearchResult> items = new ArrayList();

        public ResultAdapter() {
            super();
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mugc_layout_topic_search_result_item, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            SearchResult it = this.items.get(position);
            holder.getTitleView().setText(it.getShowText());
            // The listener captures this row's item, so a tap returns that item's tag even if the
            // list is replaced later.
            holder.itemView.setOnClickListener(view -> {
                finishWithTag(it.getTag(), false);
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Does not notify the RecyclerView; the caller must call notifyDataSetChanged afterwards,
         * as searchTags does.
         */
        public final void setItems (List<SearchResult> data) {
            items.clear();
            items.addAll(data);
        }

    }

    private final class ResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the row's views again.
            titleView = itemView.findViewById(R.id.topic_search_result_item_tv);
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    private final class TopicTagAdapter extends BaseTagAdapter<TagBean> {
        public TopicTagAdapter(List<TagBean> topicBeans) {
            super(topicBeans);
        }

        @Override
        public View getView(TagFlowLayout parent, int position, TagBean o) {
            // The tag is read through getItem(position), not from the o argument.
            TagBean bean = (TagBean) getItem(position);
            View view = LayoutInflater.from(TagPickActivity.this).inflate(R.layout.mugc_layout_topic_recommend_tag_item, (ViewGroup) parent, false);
            TextView tagView = view.findViewById(R.id.topic_tag_tv);
            tagView.setText(bean.getName());
            view.setOnClickListener(it -> {
                finishWithTag(bean, false);
            });

            return view;
        }
    }

    public static final boolean isDebug() {
        return DEBUG;
    }

    /**
     * The text of the latest queued search, or "" when the box is empty; search callbacks compare
     * their keyword with it to drop stale results.
     */
    private String query = "";
    private TagSearcher tagRequester;

    private Mission mission;

    public static final Mission getMission(TagPickActivity activity) {
        return activity.mission;
    }

    public static final void setQuery(TagPickActivity activity, String query) {
        activity.query = query;
    }

    public static final String getQuery(TagPickActivity activity) {
        return activity.query;
    }

    /**
     * True in search mode or once a search starts; the cancel button clears it so late callbacks
     * show nothing.
     */
    private volatile boolean searching;
    /**
     * Set when the recommended list comes back empty; every path that would show the recommend
     * layout checks it first.
     */
    private volatile boolean recommendEmpty;

    public static final boolean isRecommendEmpty(TagPickActivity activity) {
        return activity.recommendEmpty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, mission stays null and the mission row is never bound.
        mission = intent == null ? null : intent.getParcelableExtra("extra_mission_key");
        tagRequester = new TagSearcher(this);
        (findViewById(R.id.search_text_clear_iv)).setOnClickListener((View view) -> {
            (
                    (EditText) findViewById(R.id.search_text_input_edt)
            ).getText().clear();
        });
        if (mission != null) {
            bindMission(mission);
        }
        (
                (TextView) findViewById(R.id.tag_search_cancel_tv)
        ).setOnClickListener( (View view) -> {
            // Cleared first, so search callbacks still in flight return early instead of redrawing
            // the results.
            this.searching = false;
            (
                    (LinearLayout) findViewById(R.id.title_bar_ly)
            ).setVisibility(View.VISIBLE);
            (
                    (RecyclerView) findViewById(R.id.tag_search_result_rv)
            ).setVisibility(View.GONE);
            (
                    (LinearLayout) findViewById(R.id.search_tip_ly)
            ).setVisibility(View.GONE);
            (
                    (EditText) findViewById(R.id.search_text_input_edt)
            ).getText().clear();
            (
                    (TextView) findViewById(R.id.tag_search_cancel_tv)
            ).setVisibility(View.GONE);
            (
                    (EditText) findViewById(R.id.search_text_input_edt)
            ).setCursorVisible(false);
            (
                    (ImageView) findViewById(R.id.search_text_clear_iv)
            ).setVisibility(View.GONE);
            // Clearing the text above runs SearchTextWatcher while the cancel button is still
            // visible, so the watcher skips the mission row and it is restored here.
            if (mission != null) {
                (
                        (RelativeLayout) findViewById(R.id.rl_mission)
                ).setVisibility(View.VISIBLE);
                (
                        (View) findViewById(R.id.view_line)
                ).setVisibility(View.GONE);
            }
        });
        (
                (RecyclerView) findViewById(R.id.tag_search_result_rv)
        ).setAdapter(resultAdapter);
        (
                (RecyclerView) findViewById(R.id.tag_search_result_rv)
        ).setLayoutManager(new LinearLayoutManager(this));
        (
                (ImageView) findViewById(R.id.title_bar_back_iv)
        ).setOnClickListener((View view) -> {
            // No result is set, so the caller receives the default RESULT_CANCELED.
            finish();
        });
        (
                (LinearLayout) findViewById(R.id.search_tip_ly)
        ).setOnClickListener((View view) -> {
            // SearchTextWatcher makes this row non-clickable while a search runs; it becomes
            // clickable again when results or an error are shown.
            if (!TextUtils.isEmpty(query)) {
                // A query containing "@##@" is refused with a toast that quotes the sequence, and
                // the screen stays open.
                if (StringsKt.contains(query, "@##@", false)) {
                    ToastUtils.showToastOnUi(
                            TagPickActivity.this,
                            getResources().getString(R.string.tag_format_warning, new Object[]{"@##@"})
                    );
                } else {
                    // Builds a new tag from the raw query text, so the user can keep a tag the
                    // search did not return.
                    finishWithTag(new TagBean(0, query, false), false);
                }
            }
        });
        (
                (Button) findViewById(R.id.btn_join_mission)
        ).setOnClickListener((View it) -> {
            // A mission click returns no tag, only result 1000.
            finishWithTag(null, true);
        });
        (
                (EditText) findViewById(R.id.search_text_input_edt)
        ).setCursorVisible(false);
        // 8 is View.GONE: the title bar is hidden on entering search mode, so further taps on the
        // box or field do nothing until cancel shows it again.
        View.OnClickListener searchModeListener = (View it) -> {
            if (8 != (
                    (LinearLayout) findViewById(R.id.title_bar_ly)
            ).getVisibility()) {
                searching = true;
                (
                        (LinearLayout) findViewById(R.id.title_bar_ly)
                ).setVisibility(View.GONE);
                (
                        (TextView) findViewById(R.id.tag_search_cancel_tv)
                ).setVisibility(View.VISIBLE);
                (
                        (EditText) findViewById(R.id.search_text_input_edt)
                ).setCursorVisible(true);
                (
                        (RelativeLayout) findViewById(R.id.rl_mission)
                ).setVisibility(View.GONE);
                (findViewById(R.id.view_line)).setVisibility(View.VISIBLE);
            }
        };
        (
                (LinearLayout) findViewById(R.id.search_box_ly)
        ).setOnClickListener(searchModeListener);
        (
                (EditText) findViewById(R.id.search_text_input_edt)
        ).setOnClickListener(searchModeListener);
        (
                (EditText) findViewById(R.id.search_text_input_edt)
        ).addTextChangedListener((TextWatcher) (new SearchTextWatcher(this, findViewById(R.id.search_text_input_edt))));

        // when recommend finished
        if (tagRequester != null) {
            // Only onUpdate acts; a success or error with no update leaves the recommend layout as
            // the XML declares it.
            tagRequester.loadDefaultTags(new UseCase.UseCaseCallback<TagSelections.Selection>() {
                @Override
                public void onSuccess(TagSelections.Selection response) {
                }

                @Override
                public void onError(ResultCode errorCode) {
                }

                @Override
                public void onUpdate(TagSelections.Selection response) {
                    // Updates can arrive after the screen closed; touching views then is skipped.
                    if (!TagPickActivity.this.isFinishing() && !TagPickActivity.this.isDestroyed()) {
                        List<TagBean> tagList = response.getTagList();
                        // A null list counts as empty, the same as a list with no items.
                        boolean isEmpty = tagList != null && !tagList.isEmpty() ? false : true;
                        if (isEmpty) {
                            recommendEmpty = true;
                            (
                                    (LinearLayout) findViewById(R.id.tag_recommend_ly)
                            ).setVisibility(View.GONE);
                        } else {
                            (
                                    (TagFlowLayout) findViewById(R.id.topic_recommend_tag_flow)
                            ).setMaxShowNum(100);
                            (
                                    (TagFlowLayout) findViewById(R.id.topic_recommend_tag_flow)
                            ).setAdapter((BaseTagAdapter) (TagPickActivity.this.new TopicTagAdapter(tagList)));
                            (
                                    (TagFlowLayout) findViewById(R.id.topic_recommend_tag_flow)
                            ).getAdapter().notifyDataChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the mission row in place of the divider and fills in its title, optional description
     * and image.
     */
    private void bindMission(Mission mission) {
        (
                (RelativeLayout) this.findViewById(R.id.rl_mission)
        ).setVisibility(View.VISIBLE);
        (this
                .findViewById(R.id.view_line)).setVisibility(View.GONE);
        (
                (TextView) findViewById(R.id.tv_mission_title)
        ).setText(mission.getName());
        // A null or empty description hides its view rather than showing a blank line.
        boolean isEmpty = mission.getDesc() == null || mission.getDesc().length() == 0;
        if (isEmpty) {
            (
                    (TextView) findViewById(R.id.tv_mission_desc)
            ).setVisibility(View.GONE);
        } else {
            (
                    (TextView) findViewById(R.id.tv_mission_desc)
            ).setText(mission.getDesc());
        }

        // The high density image is preferred; the thumbnail is used only when it is null.
        String imageUrl = mission.getHighDensityUrl() != null ? mission.getHighDensityUrl() : mission.getThumbnailUrl();

        // Both listener methods return false, so Glide still sets the loaded image or the error
        // drawable on the view; the listener only switches the scale type, crop for a real image
        // and inside for the placeholder.
        Glide.with(this).load(GlideImageLoader.toWebpUrl(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ((MissionFlagView) TagPickActivity.this.findViewById(R.id.img_mission_flag)).setImageDrawable(null);
                        ((MissionFlagView) TagPickActivity.this.findViewById(R.id.img_mission_flag)).setScaleType(ImageView.ScaleType.CENTER_CROP);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ((MissionFlagView) TagPickActivity.this.findViewById(R.id.img_mission_flag)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        return false;
                    }
                }).placeholder(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into((MissionFlagView) (findViewById(R.id.img_mission_flag)));
    }

    /**
     * Runs on the handler after the delay; the keyword was already stored as the query, which is
     * what the callbacks check.
     */
    private final void searchTags(String keyword) {
        if (keyword.length() == 0) {
            return;
        }
        // Set before the requester check, so search mode is marked even when no request can be
        // made.
        searching = true;
        if (tagRequester == null) {
            return;
        }
        tagRequester.searchTags(keyword,  new UseCase.UseCaseCallback<TagSelections.Selection>() {
            @Override
            public void onSuccess(TagSelections.Selection response) {
            }

            @Override
            public void onError(ResultCode errorCode) {
                if (!TagPickActivity.this.isFinishing() && !TagPickActivity.this.isDestroyed()) {
                    // Cancelling search mode clears searching, so an error that arrives afterwards
                    // is not shown.
                    if (!TagPickActivity.this.searching) {
                        return;
                    }

                    // Stale error guard: with a search for "cat" pending and the query now "cats",
                    // the "cat" error is dropped.
                    if (!TextUtils.equals(TagPickActivity.this.query, keyword)) {
                        return;
                    }

                    TagPickActivity.this.showSearchError(keyword);
                }
            }

            @Override
            public void onUpdate(TagSelections.Selection response) {
                if (!TagPickActivity.this.isFinishing() && !TagPickActivity.this.isDestroyed()) {
                    if (!TagPickActivity.this.searching) {
                        return;
                    }

                    // Stale result guard: results for "cat" arriving after the query became "cats"
                    // are dropped, and the newer search fills the list.
                    if (!TextUtils.equals(TagPickActivity.this.query, keyword)) {
                        return;
                    }

                    ((UploadProgressView)TagPickActivity.this.findViewById(R.id.search_tip_pw)).setVisibility(View.GONE);
                    List<TagBean> tagList = response.getTagList();
                    // A null or empty result list takes the same path as an error.
                    boolean isEmpty = tagList != null && !tagList.isEmpty() ? false : true;
                    if (isEmpty) {
                        TagPickActivity.this.showSearchError(keyword);
                    } else {
                        // Even with matches, the tip row offers the keyword itself as a tag: it
                        // gets the arrow, becomes clickable and shows this text.
                        Spanned tip = Html.fromHtml(TagPickActivity.this.getString(R.string.search_tag_error_tip, new Object[]{TextUtils.htmlEncode(keyword)}));
                        ((ImageView)TagPickActivity.this.findViewById(R.id.search_tip_arrow_right)).setVisibility(View.VISIBLE);
                        ((LinearLayout)TagPickActivity.this.findViewById(R.id.search_tip_ly)).setClickable(true);
                        ((TextView)TagPickActivity.this.findViewById(R.id.search_tip_text_tv)).setText(tip);
                        ((LinearLayout)TagPickActivity.this.findViewById(R.id.tag_recommend_ly)).setVisibility(View.GONE);
                        ((RecyclerView)TagPickActivity.this.findViewById(R.id.tag_search_result_rv)).setVisibility(View.VISIBLE);
                        // Only tags whose names contain the keyword reach the list;
                        // notifyDataSetChanged is required since setItems does not notify.
                        TagPickActivity.this.resultAdapter.setItems((List<SearchResult>)TagPickActivity.this.highlightMatches(tagList, keyword));
                        TagPickActivity.this.resultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * Keeps the input order and drops tags whose name is null, empty or does not contain the key.
     * A case-sensitive match is tried first and a case-insensitive one second. Example: key "Sun",
     * name "sunset": the exact search fails, ignoring case finds index 0, so "sun" gets the span
     * [0, 3).
     */
    private final List highlightMatches(List list, String key) {
        List matchesResult = new ArrayList(4);

        for(int i = 0; i < list.size(); ++i) {
            CharSequence name = ((TagBean)list.get(i)).getName();
            boolean isEmpty = name == null || name.length() == 0;
            if (!isEmpty) {
                int matchStart = StringsKt.indexOf(name, key, 0, false);
                if (matchStart >= 0) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(((TagBean)list.get(i)).getName());
                    // The span covers key.length() chars from the match start. Example: name
                    // "summer", key "mm" gives the span [2, 4).
                    sb.setSpan(new ForegroundColorSpan(-44772), matchStart, matchStart + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matchesResult.add(new SearchResult((TagBean)list.get(i), sb));
                } else {
                    // Reached only when the exact-case search found nothing; the span has the same
                    // colour and length as the one above.
                    matchStart = StringsKt.indexOf(name, key, 0, true);
                    if (matchStart >= 0) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(((TagBean)list.get(i)).getName());
                        sb.setSpan(new ForegroundColorSpan(-44772), matchStart, matchStart + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        matchesResult.add(new SearchResult((TagBean)list.get(i), sb));
                    }
                }
            }
        }

        return matchesResult;
    }

    /**
     * SearchTextWatcher uses this to queue searches on the activity's handler.
     */
    public static final Handler getHandler(TagPickActivity activity) {
        return activity.handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any search still waiting, so it cannot run after the activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * A mission click sets 1000 with no data; otherwise 1001 with the tag under
     * "extra_selected_tag", which is null only if the caller passed null.
     */
    private final void finishWithTag(TagBean tag, boolean isMissionClick) {
        if (isMissionClick) {
            this.setResult(1000);
        } else {
            this.setResult(1001, (new Intent()).putExtra("extra_selected_tag", (Parcelable) tag));
        }
        this.finish();
    }


    @Override
    public void onBackPressed() {
        // While in search mode, back acts like the cancel button and leaves the screen open.
        if (((TextView)this.findViewById(R.id.tag_search_cancel_tv)).getVisibility() == View.VISIBLE) {
            ((TextView)this.findViewById(R.id.tag_search_cancel_tv)).performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves the tip row clickable with its arrow, so the keyword can still be saved as a new tag,
     * and hides progress and results; recommendations come back unless they loaded empty.
     */
    private final void showSearchError(String key) {
        ((ImageView)this.findViewById(R.id.search_tip_arrow_right)).setVisibility(View.VISIBLE);
        ((LinearLayout)this.findViewById(R.id.search_tip_ly)).setClickable(true);
        Spanned tip = Html.fromHtml(this.getString(R.string.search_tag_error_tip, new Object[]{TextUtils.htmlEncode(key)}));
        ((TextView)this.findViewById(R.id.search_tip_text_tv)).setText(tip);
        ((UploadProgressView)this.findViewById(R.id.search_tip_pw)).setVisibility(View.GONE);
        ((RecyclerView)this.findViewById(R.id.tag_search_result_rv)).setVisibility(View.GONE);
        if (!this.recommendEmpty) {
            ((LinearLayout)this.findViewById(R.id.tag_recommend_ly)).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        // The layout that every findViewById call in this class depends on.
        return R.layout.activity_tag_pick;
    }
}
