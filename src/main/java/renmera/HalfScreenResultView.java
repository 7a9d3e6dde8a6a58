/*
 * Shows a processed photo in a half-screen panel whose child views switch between a single image,
 * a before/after comparison, a loading animation, a retry bar and a reward area. Each show method
 * sets those views' visibility directly. showComparison loads the result URL with Glide over the
 * original bitmap and brings up the loading animation only if the load has not finished within 500
 * ms. On success it picks the single or comparison layout from the function type. Clicks, the
 * shown result and saving are reported through the HalfScreenListener from getMListener, and
 * clearResult cancels the pending loading task and the Glide request.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.tricks.FunctionTypeHelper;
import com.fennomex.camera.lite.tricks.AnimationConfig;
import com.fennomex.camera.lite.tricks.AnimationManager;
import com.fennomex.camera.lite.tricks.PhotoWatermarkHelper;
import com.fennomex.camera.lite.tricks.R;

import java.util.List;
import kotlin.Unit;

/**
 * 半屏结果展示控件
 */
public final class HalfScreenResultView extends ImageResultView {
    
    /**
     * Passed to FunctionTypeHelper.getResultMode to choose between the single-image and
     * comparison layouts.
     */
    private final String functionType;
    /**
     * Only showComparison's delayed loading task is posted here, so
     * removeCallbacksAndMessages(null) on this handler clears exactly that task and nothing
     * belonging to other views.
     */
    private Handler handler;
    
    /**
     * Everything is set up at construction: the layout is inflated into this view, the loading
     * animation prepared and both buttons wired; a click while no listener is set does nothing.
     */
    public HalfScreenResultView(Context context, String functionType) {
        super(context, null, 0);
        this.functionType = functionType;
        // Bound to the main looper so the delayed loading task in showComparison touches views on
        // the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        
        // 加载半屏布局
        LayoutInflater.from(context).inflate(R.layout.general_result_view, this);
        
        // 设置加载动画
        int loadingAnimRes = 0;
        // A resource id of 0 stands for no current config, in which case setAnimation is not
        // called and the view keeps what the layout gave it.
        AnimationConfig loadingAnimation = AnimationManager.INSTANCE.getCurrentConfig();
        if (loadingAnimation != null) {
            loadingAnimRes = loadingAnimation.getResId();
        }
        // The loading view may be absent from the layout; then all animation setup is skipped.
        JsonAnimationView imageGeneratingView = findViewById(R.id.half_screen_loading);
        if (imageGeneratingView != null) {
            imageGeneratingView.setImageAssetsFolder("anim");
            if (loadingAnimRes != 0) {
                imageGeneratingView.setAnimation(loadingAnimRes);
            }
            // Kept paused from the start; only showComparison's delayed task resumes it, while
            // showResult, showPreview, showBitmap and a finished comparison load pause it again.
            imageGeneratingView.pauseAnimation();
        }
        
        // 设置重试按钮
        TextView retryButton = findViewById(R.id.tv_half_retry);
        if (retryButton != null) {
            // Retry only notifies the listener; no view state changes here, so the listener must
            // call one of the show methods itself.
            retryButton.setOnClickListener(v -> {
                HalfScreenListener listener = getMListener();
                if (listener != null) {
                    listener.onRetryClicked();
                }
            });
        }
        
        // 设置看视频按钮
        View watchVideoView = findViewById(R.id.ll_watch_video);
        if (watchVideoView != null) {
            // Like retry, this only forwards the click and leaves all visibility untouched.
            watchVideoView.setOnClickListener(v -> {
                HalfScreenListener listener = getMListener();
                if (listener != null) {
                    listener.onWatchVideoClicked();
                }
            });
        }
    }
    
    public final String getFunctionType() {
        return functionType;
    }
    
    /**
     * Retry state: iv_pic shows the bitmap together with the retry bar, while the comparison
     * container, loading view and reward area are hidden. A null bitmap keeps whatever iv_pic
     * already holds, which matters when a failed comparison load falls back here with a null
     * result.
     */
    @Override
    public void showResult(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            ImageView imageView = findViewById(R.id.iv_pic);
            if (imageView != null) {
                imageView.setImageBitmap(imageBitmap);
            }
        }
        
        // 隐藏对比结果，显示图片和重试界面
        View resultContainer = findViewById(R.id.rl_result_container);
        // Views are looked up by id on every call and each step tolerates a missing view, so a
        // layout lacking one of them only skips that step.
        if (resultContainer != null) {
            resultContainer.setVisibility(View.GONE);
        }
        
        View imageContainer = findViewById(R.id.iv_pic);
        if (imageContainer != null) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        
        View retryContainer = findViewById(R.id.rl_half_screen_retry_container);
        if (retryContainer != null) {
            retryContainer.setVisibility(View.VISIBLE);
        }
        
        View loadingContainer = findViewById(R.id.cl_half_loading_container);
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        
        // 暂停加载动画
        JsonAnimationView loadingAnimation = findViewById(R.id.half_screen_loading);
        if (loadingAnimation != null) {
            loadingAnimation.pauseAnimation();
        }
        
        // 隐藏reward_container
        View reward_container = findViewById(R.id.cl_reward_container);
        if (reward_container != null) {
            reward_container.setVisibility(View.GONE);
        }
    }
    
    /**
     * Preview state: differs from showResult only in hiding the retry bar and showing the reward
     * area; a null bitmap again keeps the current image.
     */
    @Override
    public void showPreview(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            ImageView imageView = findViewById(R.id.iv_pic);
            if (imageView != null) {
                imageView.setImageBitmap(imageBitmap);
            }
        }
        
        // 半屏显示预览
        View resultContainer = findViewById(R.id.rl_result_container);
        if (resultContainer != null) {
            resultContainer.setVisibility(View.GONE);
        }
        
        View imageContainer = findViewById(R.id.iv_pic);
        if (imageContainer != null) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        
        // 隐藏重试按钮和加载界面
        View retryContainer = findViewById(R.id.rl_half_screen_retry_container);
        if (retryContainer != null) {
            retryContainer.setVisibility(View.GONE);
        }
        
        // 确保隐藏加载界面
        View loadingContainer = findViewById(R.id.cl_half_loading_container);
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        
        // 暂停加载动画
        JsonAnimationView loadingAnimation = findViewById(R.id.half_screen_loading);
        if (loadingAnimation != null) {
            loadingAnimation.pauseAnimation();
        }
        
        // 显示reward_container
        View reward_container = findViewById(R.id.cl_reward_container);
        if (reward_container != null) {
            reward_container.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Plain image state: like showPreview but with the reward area hidden too, so among the
     * managed containers only iv_pic stays visible.
     */
    @Override
    public void showBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            ImageView imageView = findViewById(R.id.iv_pic);
            if (imageView != null) {
                imageView.setImageBitmap(imageBitmap);
            }
        }
        
        // 半屏显示图片
        View resultContainer = findViewById(R.id.rl_result_container);
        if (resultContainer != null) {
            resultContainer.setVisibility(View.GONE);
        }
        
        View imageContainer = findViewById(R.id.iv_pic);
        if (imageContainer != null) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        
        View retryContainer = findViewById(R.id.rl_half_screen_retry_container);
        if (retryContainer != null) {
            retryContainer.setVisibility(View.GONE);
        }
        
        View loadingContainer = findViewById(R.id.cl_half_loading_container);
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        
        // 暂停加载动画
        JsonAnimationView loadingAnimation = findViewById(R.id.half_screen_loading);
        if (loadingAnimation != null) {
            loadingAnimation.pauseAnimation();
        }
        
        // 隐藏reward_container
        View reward_container = findViewById(R.id.cl_reward_container);
        if (reward_container != null) {
            reward_container.setVisibility(View.GONE);
        }
    }
    
    /**
     * The switch to the loading state is posted 500 ms ahead before the Glide load starts, so a
     * load that completes first, including a synchronous memory-cache hit, removes the post and
     * the loading screen never appears. The original bitmap is the placeholder while the URL
     * loads, result is used only if the load fails, and desc only in the comparison layout.
     */
    @Override
    public void showComparison(Bitmap result, Bitmap original, String imageUrl, String desc) {
        // 显示加载状态
        handler.postDelayed(() -> {
            // 显示等待界面和图片
            View resultContainer = findViewById(R.id.rl_result_container);
            // Inside the delayed task: iv_pic stays visible with its placeholder, the loading
            // container appears with its animation resumed, and the comparison, retry and reward
            // views are hidden.
            if (resultContainer != null) {
                resultContainer.setVisibility(View.GONE);
            }
            
            View imageContainer = findViewById(R.id.iv_pic);
            if (imageContainer != null) {
                imageContainer.setVisibility(View.VISIBLE);
            }
            
            // 隐藏retry和reward_container
            View retryContainer = findViewById(R.id.rl_half_screen_retry_container);
            if (retryContainer != null) {
                retryContainer.setVisibility(View.GONE);
            }
            
            View reward_container = findViewById(R.id.cl_reward_container);
            if (reward_container != null) {
                reward_container.setVisibility(View.GONE);
            }
            
            // 显示loading界面
            View loadingContainer = findViewById(R.id.cl_half_loading_container);
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.VISIBLE);
            }
            
            // 启动loading动画
            JsonAnimationView loadingAnimation = findViewById(R.id.half_screen_loading);
            if (loadingAnimation != null) {
                loadingAnimation.resumeAnimation();
            }
        }, 500);
        
        ImageView imageView = findViewById(R.id.iv_pic);
        if (imageView != null) {
            // dontAnimate stops a cross-fade from the original placeholder to the loaded image,
            // and DiskCacheStrategy.ALL keeps both the source and the decoded image on disk.
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(new BitmapDrawable(imageView.getResources(), original))
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .addListener(new RequestListener<Drawable>() {
                        // Returning true from this callback tells Glide the resource is handled,
                        // so Glide does not set it on iv_pic itself; the code below places it in
                        // iv_pic or iv_result depending on the layout.
                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                Target<Drawable> target,
                                DataSource dataSource,
                                boolean isFirstResource) {
                            setResultOk(true);
                            // Cancels the loading task if the 500 ms have not passed; if they
                            // have, hiding the loading view below undoes it.
                            handler.removeCallbacksAndMessages(null);
                            
                            // A result mode of 1 for this function type selects the single-image
                            // layout, where the drawable replaces the placeholder in iv_pic; any
                            // other value selects the comparison layout.
                            if (FunctionTypeHelper.INSTANCE.getResultMode(getFunctionType()) == 1) {
                                // 隐藏结果界面
                                View resultContainer = findViewById(R.id.rl_result_container);
                                if (resultContainer != null) {
                                    resultContainer.setVisibility(View.GONE);
                                }
                                
                                // 显示图片界面
                                View imageContainer = findViewById(R.id.iv_pic);
                                if (imageContainer != null) {
                                    imageContainer.setVisibility(View.VISIBLE);
                                }
                                if (resource != null) {
                                    ImageView imageView = findViewById(R.id.iv_pic);
                                    if (imageView != null) {
                                        imageView.setImageDrawable(resource);
                                    }
                                }
                            } else {
                                // 显示结果界面
                                View resultContainer = findViewById(R.id.rl_result_container);
                                // Comparison layout: the loaded drawable goes to iv_result, the
                                // original bitmap to iv_origin and desc to tv_result_desc, each
                                // skipped when null, while iv_pic is hidden.
                                if (resultContainer != null) {
                                    resultContainer.setVisibility(View.VISIBLE);
                                }
                                
                                // 隐藏图片界面
                                View imageContainer = findViewById(R.id.iv_pic);
                                if (imageContainer != null) {
                                    imageContainer.setVisibility(View.GONE);
                                }
                                if (resource != null) {
                                    ImageView imageView = findViewById(R.id.iv_result);
                                    if (imageView != null) {
                                        imageView.setImageDrawable(resource);
                                    }
                                }
                                if (original != null) {
                                    ImageView imageView = findViewById(R.id.iv_origin);
                                    if (imageView != null) {
                                        imageView.setImageBitmap(original);
                                    }
                                }
                                if (desc != null) {
                                    TextView textView = findViewById(R.id.tv_result_desc);
                                    if (textView != null) {
                                        textView.setText(desc);
                                    }
                                }
                            }
                            
                            // 隐藏retry和reward_container
                            View retryContainer = findViewById(R.id.rl_half_screen_retry_container);
                            // Retry bar, reward area and loading view are hidden in both layouts,
                            // leaving only the result visible.
                            if (retryContainer != null) {
                                retryContainer.setVisibility(View.GONE);
                            }
                            
                            View reward_container = findViewById(R.id.cl_reward_container);
                            if (reward_container != null) {
                                reward_container.setVisibility(View.GONE);
                            }
                            
                            // 隐藏加载界面
                            View loadingContainer = findViewById(R.id.cl_half_loading_container);
                            if (loadingContainer != null) {
                                loadingContainer.setVisibility(View.GONE);
                            }
                            
                            // 暂停加载动画
                            JsonAnimationView loadingAnimation = findViewById(R.id.half_screen_loading);
                            if (loadingAnimation != null) {
                                loadingAnimation.pauseAnimation();
                            }
                            
                            // onResultShown fires only on success and only after the views reach
                            // their final state; a failed load goes to showResult without any
                            // listener call.
                            HalfScreenListener listener = getMListener();
                            if (listener != null) {
                                listener.onResultShown();
                            }
                            return true;
                        }
                        
                        // Returning false leaves Glide to run its own failure handling on iv_pic
                        // after this callback.
                        @Override
                        public boolean onLoadFailed(
                                GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource) {
                            setResultOk(false);
                            handler.removeCallbacksAndMessages(null);
                            
                            // Falls back to the retry state, showing result in iv_pic when it is
                            // not null.
                            showResult(result);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
    
    /**
     * The save path depends on what is on screen: while iv_pic is visible the listener is asked to
     * save through onSaveRequested; otherwise the comparison container is passed to
     * PhotoWatermarkHelper with the watermark view, and the resulting paths go to onSaved. The
     * saving flag is forwarded unchanged on both paths.
     */
    @Override
    public void setSaving(boolean saving) {
        ImageView imageView = findViewById(R.id.iv_pic);
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            HalfScreenListener listener = getMListener();
            if (listener != null) {
                listener.onSaveRequested(saving);
            }
        } else {
            // 半屏模式的特殊处理：对结果界面添加水印并保存
            PhotoWatermarkHelper helper = PhotoWatermarkHelper.instance;
            // The layout must declare rl_result_container as a CutoutCaptureLayout, since this
            // assignment casts the found view to that type.
            CutoutCaptureLayout rootView = findViewById(R.id.rl_result_container);
            ImageView mark = findViewById(R.id.iv_water_mark);
            
            // The callback is a Kotlin function, hence the Unit.INSTANCE return; its argument, the
            // list of saved paths, is cast to List<String> before reaching the listener.
            helper.postWatermarkToView(rootView, mark, saving, paths -> {
                HalfScreenListener listener1 = getMListener();
                if (listener1 != null) {
                    listener1.onSaved(saving, (List<String>) paths);
                }
                return Unit.INSTANCE;
            });
        }
    }
    
    /**
     * Removes every pending message on this view's handler, which drops a loading task still
     * waiting from showComparison, then clears Glide's request on iv_pic so a running load is
     * cancelled; visibility is left as it is.
     */
    @Override
    public void clearResult() {
        handler.removeCallbacksAndMessages(null);
        ImageView imageView = findViewById(R.id.iv_pic);
        Glide.with(this).clear(imageView);
    }
}
