/*
 * Topic picker that returns the chosen TopicBean to its caller. onCreate starts one fetch of all
 * topics; when it arrives the recommended ones become tags, and the full list backs a keyword
 * search whose matches fill a RecyclerView with the matched text highlighted. Picking a tag, a
 * search result or the tip row under the search box sets the result and closes the page. The
 * searching flag, the loaded topics and searchKeyword are shared between the text watcher and the
 * fetch callback: text typed while loading shows a progress view, and the search runs once the
 * topics arrive.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.io.Serializable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.materialugc.bean.TopicBean;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.materialugc.R;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TopicPickActivity
        extends StatusBarActivity {
    /**
     * True from the start of the topic fetch until it succeeds or fails; while true, typing shows
     * a progress view instead of searching.
     */
    private volatile boolean searching;

    /**
     * Holds the fetch id while it runs; both callbacks reset it to -1, and onDestroy cancels only
     * a positive id.
     */
    private long taskId = -1L;

    /**
     * Null until the fetch succeeds, and stays null after an error, in which case every search
     * finds nothing.
     */
    private List<TopicBean> topics;

    private final ResultAdapter resultAdapter = new ResultAdapter();

    /**
     * One listener for both the search box and the input, so a tap on either enters search mode.
     */
    private final View.OnClickListener searchClickListener = this::onSearchClick;

    /**
     * Set by showSearchResults and cleared when the input is emptied. While it is empty,
     * onCreateTopicClick returns a blank topic.
     */
    private String searchKeyword = "";
    public static final TopicPickLauncher launcher = new TopicPickLauncher(null);

    private final class ResultViewHolder
            extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated row and reused on every bind.
            this.titleView = (TextView) itemView.findViewById(R.id.topic_search_result_item_tv);
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Lists the search matches; it holds its own copy of the rows, so later changes to the
     * caller's list do not reach it.
     */
    private final class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private final ArrayList<TopicSearchResult> results = new ArrayList<>();

        /**
         * Replaces all rows but does not notify; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setResults(List<TopicSearchResult> data) {
            results.clear();
            results.addAll(data);
        }

        @Override
        @NonNull
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.mugc_layout_topic_search_result_item,
                    parent,
                    false));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            final TopicSearchResult t = results.get(position);
            TextView textView = holder.getTitleView();
            if (textView != null) {
                textView.setText(t.getShowText());
            }
            // The listener captures the row bound here and is replaced each time the holder is
            // rebound, so a recycled row picks the topic it now shows.
            holder.itemView.setOnClickListener(v ->
                    onResultClick(t));
        }

        private void onResultClick(TopicSearchResult t) {
            // finish only schedules the close, so the event below is still logged.
            finishWithTopic(t.getTopic());
            UploadStatsReporter.events.reportEventWithResult(
                    "material_topic_page",
                    "select_topic"
            );
        }
    }

    /**
     * Builds one tag view per recommended topic for the TagFlowLayout.
     */
    private final class TagAdapter extends BaseTagAdapter<TopicBean> {

        public TagAdapter(List<TopicBean> topicBeans) {
            super(topicBeans);
        }

        @Override
        public View getView(final TagFlowLayout parent, int index, final TopicBean topic) {
            // Takes the topic by index from the adapter; tapping the tag returns that topic.
            TopicBean topicBean = (TopicBean) getItem(index);
            View view = LayoutInflater.from(TopicPickActivity.this).inflate(R.layout.mugc_layout_topic_recommend_tag_item, (ViewGroup) parent, false);
            TextView textView = (TextView) view.findViewById(R.id.topic_tag_tv);
            textView.setText(topicBean.getTopicName());
            view.setOnClickListener((clicked) -> onTagClick(topicBean));
            return view;

        }

        private void onTagClick(TopicBean topic) {
            finishWithTopic(topic);
            UploadStatsReporter.events.reportEventWithResult(
                    "material_topic_page",
                    "select_topic"
            );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_pick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (findViewById(R.id.search_text_clear_iv)).setOnClickListener(view -> clearSearchText(view));
        ((TextView) findViewById(R.id.topic_search_cancel_tv)).setOnClickListener(view -> cancelSearch(view));
        ((RecyclerView) findViewById(R.id.topic_search_result_rv)).setAdapter(resultAdapter);
        ((RecyclerView) findViewById(R.id.topic_search_result_rv)).setLayoutManager(new LinearLayoutManager(this));
        (findViewById(R.id.title_bar_back_iv)).setOnClickListener(view -> onBackClick(view));
        (findViewById(R.id.search_tip_ly)).setOnClickListener(view -> onCreateTopicClick(view));
        ((EditText) findViewById(R.id.search_text_input_edt)).setCursorVisible(false);
        (findViewById(R.id.search_box_ly)).setOnClickListener(this.searchClickListener);
        ((EditText) findViewById(R.id.search_text_input_edt)).setOnClickListener(this.searchClickListener);
        ((EditText) findViewById(R.id.search_text_input_edt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of only spaces count as empty.
                String text = s == null ? null : StringsKt.trim(s.toString()).toString();
                (findViewById(R.id.search_tip_ly)).setVisibility(View.VISIBLE);
                // Empty input: clear searchKeyword so the tip row returns a blank topic, restore
                // the recommended tags, and hide the results and the clear button.
                if (text == null || !(text.length() > 0)) {
                    (findViewById(R.id.search_tip_pw)).setVisibility(View.GONE);
                    TopicPickActivity.this.searchKeyword = "";
                    ((TextView) findViewById(R.id.search_tip_text_tv)).setText(R.string.mugc_topic_pick_project_name_default);
                    (findViewById(R.id.topic_recommend_ly)).setVisibility(View.VISIBLE);
                    ((RecyclerView) findViewById(R.id.topic_search_result_rv)).setVisibility(View.GONE);
                    (findViewById(R.id.search_text_clear_iv)).setVisibility(View.GONE);
                    return;
                }
                // While topics are loading there is nothing to search; onTopicsLoaded runs the
                // search for the current text when they arrive.
                if (searching) {
                    (findViewById(R.id.search_tip_pw)).setVisibility(View.VISIBLE);
                } else {
                    showSearchResults(text);
                }
            }
        });
        // Set before the request starts, so text typed before the response cannot run a search
        // against topics not yet loaded.
        this.searching = true;
        // The returned id is kept so onDestroy can cancel the request if the page closes first.
        this.taskId = MaterialRepository.getInstance().fetchTopics(new ApiClient.ResultCallback<List<TopicBean>>() {
            @Override
            public void onResult(List<TopicBean> topicBeans) {
                onTopicsLoaded(topicBeans);
            }

            @Override
            public void onError(int errno, String message) {
                // Reset first so onDestroy does not cancel a request that has already ended.
                TopicPickActivity.this.taskId = -1L;
                // A finishing or destroyed page skips all view updates.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Clearing the flag lets typing search again, though with topics still null every
                // search comes back empty.
                TopicPickActivity.this.searching = false;
                (findViewById(R.id.search_tip_pw)).setVisibility(View.GONE);
            }

            // Handles a successful fetch: stores the list, fills the tags and ends the loading
            // state.
            private void onTopicsLoaded(List<? extends TopicBean> topics) {
                TopicPickActivity.this.taskId = -1L;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                TopicPickActivity.this.topics = (List<TopicBean>) topics;
                List<TopicBean> recommendTags = new ArrayList<TopicBean>();
                for (TopicBean topic : topics) {
                    // Only topics marked recommended become tags; if none are, the tag layout gets
                    // no adapter.
                    if (topic.isRecommend()) {
                        recommendTags.add(topic);
                    }
                }
                if (!recommendTags.isEmpty()) {
                    ((TagFlowLayout) findViewById(R.id.topic_recommend_tag_flow)).setMaxShowNum(100);
                    ((TagFlowLayout) findViewById(R.id.topic_recommend_tag_flow)).setAdapter(new TagAdapter(recommendTags));
                    ((TagFlowLayout) findViewById(R.id.topic_recommend_tag_flow)).getAdapter().notifyDataChanged();
                }
                // Cleared only after the topics are stored, so a search started from here sees the
                // full list.
                TopicPickActivity.this.searching = false;
                Editable text = (((EditText) findViewById(R.id.search_text_input_edt)).getText());
                String keyword = text == null ? null : StringsKt.trim(text.toString()).toString();
                // Catches up on text typed during loading, e.g. "cat" typed before the response is
                // searched as soon as it lands.
                if (!(keyword == null || !(keyword.length() > 0))) {
                    TopicPickActivity.this.showSearchResults(keyword);
                }
            }
        });
        UploadStatsReporter.Events.reportEvent(UploadStatsReporter.events, "material_topic_page", null, 2, null);
    }

    /**
     * Clearing the input fires the text watcher's empty branch, which resets searchKeyword and
     * restores the recommended tags.
     */
    private final void clearSearchText(View view) {
        ((EditText) findViewById(R.id.search_text_input_edt)).getText().clear();
    }

    /**
     * Leaves search mode; hiding the cancel button also returns the back key to its default
     * behavior in onBackPressed.
     */
    private final void cancelSearch(View view) {
        (findViewById(R.id.title_bar_ly)).setVisibility(View.VISIBLE);
        (findViewById(R.id.topic_recommend_ly)).setVisibility(View.VISIBLE);
        ((RecyclerView) findViewById(R.id.topic_search_result_rv)).setVisibility(View.GONE);
        (findViewById(R.id.search_tip_ly)).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.search_text_input_edt)).getText().clear();
        ((TextView) findViewById(R.id.topic_search_cancel_tv)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.search_text_input_edt)).setCursorVisible(false);
        UploadStatsReporter.events.reportEventWithResult(
                "material_topic_page",
                "cancel"
        );
    }

    private final void onBackClick(View view) {
        UploadStatsReporter.events.reportEventWithResult(
                "material_topic_page",
                "back"
        );
        // No result is set on this path, so the caller receives RESULT_CANCELED.
        finish();
    }

    private final void onCreateTopicClick(View view) {
        // The tip row's meaning follows searchKeyword: with no keyword it returns a blank topic,
        // otherwise a new topic named after the keyword; the two beans also differ in their third
        // constructor argument, -1 versus 0.
        if (TextUtils.isEmpty(searchKeyword)) {
            finishWithTopic(
                    new TopicBean(
                            -1L,
                            -1L,
                            -1L,
                            "",
                            false
                    ));
            UploadStatsReporter.events.reportEventWithResult(
                    "material_topic_page",
                    "keep_blank"
            );
        } else {
            finishWithTopic(
                    new TopicBean(
                            -1L,
                            -1L,
                            0,
                            searchKeyword,
                            false
                    ));
            UploadStatsReporter.events.reportEventWithResult(
                    "material_topic_page",
                    "create"
            );
        }
    }

    private final void showSearchResults(String keyword) {
        // The keyword is formatted into a string resource and parsed as HTML for the tip row.
        Spanned spannedKeyword = Html.fromHtml(getString(R.string.mugc_topic_search_no_result, keyword));
        this.searchKeyword = keyword;
        ((TextView) findViewById(R.id.search_tip_text_tv)).setText(spannedKeyword);
        List<TopicSearchResult> searchResults = buildSearchResults(keyword);
        (findViewById(R.id.search_tip_pw)).setVisibility(View.GONE);
        // With no match the recommended tags stay visible instead of an empty list; the adapter
        // keeps its previous rows but the list is hidden.
        if (searchResults.isEmpty()) {
            (findViewById(R.id.topic_recommend_ly)).setVisibility(View.VISIBLE);
            ((RecyclerView) findViewById(R.id.topic_search_result_rv)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.topic_recommend_ly)).setVisibility(View.GONE);
            ((RecyclerView) findViewById(R.id.topic_search_result_rv)).setVisibility(View.VISIBLE);
            resultAdapter.setResults(searchResults);
            resultAdapter.notifyDataSetChanged();
        }
        (findViewById(R.id.search_text_clear_iv)).setVisibility(View.VISIBLE);
    }

    private final void onSearchClick(View view) {
        // A hidden title bar means search mode is already on, so repeated taps neither log
        // "search" again nor redo the layout.
        if ((findViewById(R.id.title_bar_ly)).getVisibility() == View.GONE) {
            return;
        }
        UploadStatsReporter.events.reportEventWithResult(
                "material_topic_page",
                "search"
        );
        (findViewById(R.id.title_bar_ly)).setVisibility(View.GONE);
        (findViewById(R.id.topic_recommend_ly)).setVisibility(View.GONE);
        (findViewById(R.id.search_tip_ly)).setVisibility(TextUtils.isEmpty(((EditText) findViewById(R.id.search_text_input_edt)).getText()) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.topic_search_cancel_tv)).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.search_text_input_edt)).setCursorVisible(true);

    }

    // Case-sensitive matches rank above case-insensitive ones
    private List<TopicSearchResult> buildSearchResults(String keyword) {
        List<TopicBean> topics = this.topics;
        ArrayList<TopicSearchResult> searchResults = new ArrayList<TopicSearchResult>(4);
        // Returns an empty list while topics are null or empty.
        if (topics != null && (!topics.isEmpty())) {
            int size = topics.size();
            if (size > 0) {
                int i = 0;
                do {
                    int index = i++;
                    CharSequence contentStr = topics.get(index).getTopicName();
                    CharSequence topicName = contentStr;
                    // First a case-sensitive search from position 0; only the first occurrence is
                    // highlighted, spanning keyword.length characters, e.g. "at" in "Cats" spans 1
                    // to 3, end exclusive.
                    int exactIndex = StringsKt.indexOf(topicName, keyword, 0, false);
                    if (exactIndex >= 0) {
                        SpannableStringBuilder highlighted = new SpannableStringBuilder(topics.get(index).getTopicName());
                        highlighted.setSpan(new ForegroundColorSpan(-44772), exactIndex, keyword.length() + exactIndex,
                                33);
                        searchResults.add(new TopicSearchResult(topics.get(index), highlighted, 1000000));
                    } else {
                        // Only tried when the exact search fails, so each topic appears at most
                        // once, with the lower priority.
                        int ignoreCaseIndex = StringsKt.indexOf(topicName, keyword, 0, true);
                        if (ignoreCaseIndex >= 0) {
                            SpannableStringBuilder highlightedIgnoreCase = new SpannableStringBuilder(topics.get(index).getTopicName());
                            highlightedIgnoreCase.setSpan(new ForegroundColorSpan(-44772), ignoreCaseIndex, keyword.length() + ignoreCaseIndex,
                                    33);
                            searchResults.add(new TopicSearchResult(topics.get(index), highlightedIgnoreCase, 100000));
                        }
                    }
                } while (i < size);
            }
            // Worked example for keyword "Cat": "Cats" matches exactly with priority 1000000,
            // "cattle" only ignoring case with 100000, and "dog" is dropped, so the list is Cats
            // then cattle. The sort is stable, keeping topic order within each tier.
            CollectionsKt.sortWith(searchResults, (a, b) -> compareResults(a, b));
        }
        return searchResults;

    }


    private static final int compareResults(TopicSearchResult a, TopicSearchResult b) {
        // Negated so the higher priority sorts first.
        return -Intrinsics.compare(a.getPriority(), b.getPriority());
    }

    /**
     * One search row: the topic returned on click, its highlighted name and the rank used for
     * sorting.
     */
    private final class TopicSearchResult {
        private final CharSequence showText;

        private final TopicBean topic;

        private final int priority;

        public final TopicBean getTopic() {
            return this.topic;
        }

        public final CharSequence getShowText() {
            return this.showText;
        }

        public final int getPriority() {
            return this.priority;
        }

        public TopicSearchResult(TopicBean topic, CharSequence showText, int priority) {
            this.topic = topic;
            this.showText = showText;
            this.priority = priority;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the cancel once a callback has reset taskId to -1.
        if (taskId > 0) {
            ApiClient.cancelQuery(new long[]{taskId});
        }
    }

    /**
     * Returns the topic as a Serializable extra and closes the page.
     */
    private void finishWithTopic(TopicBean topic) {
        // The cast means TopicBean must be Serializable at run time, or this throws
        // ClassCastException before the page closes.
        setResult(Activity.RESULT_OK,
                new Intent().putExtra("extra_selected_topic", (Serializable) topic)
        );
        finish();
    }

    @Override
    public void onBackPressed() {
        // In search mode the cancel button is visible, so back leaves search mode through
        // cancelSearch, logging "cancel", instead of closing the page.
        if (((TextView) findViewById(R.id.topic_search_cancel_tv)).getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.topic_search_cancel_tv)).performClick();
        } else {
            super.onBackPressed();
        }
    }

    public static final class TopicPickLauncher {
        private TopicPickLauncher() {
        }

        /**
         * Delegates to the private constructor so the static launcher field can be built.
         */
        public /* synthetic */ TopicPickLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
