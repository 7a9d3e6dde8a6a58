/*
 * Full-screen overlay that plays a repeating hand-gesture hint over the current activity and
 * closes on a tap. The Builder sets the activity, title and mode. show() adds the view once to a
 * host above the activity's content view, fades it in and then starts the first play. Layout
 * builds two animation sequences from the measured guide images: A moves the hand up over one
 * image while that image stretches and collapses vertically, and B moves it right over the other
 * image while it stretches and collapses horizontally. The mode and the last rotation from the
 * orientation listener pick the sequence, and each play schedules the next one second after it
 * ends while repeating is set; dismiss() fades the view out and removes it.
 */
package renmera;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fennomex.floatview.R;

public class HandGestureFloatView extends FrameLayout {

    private ImageView handBgView;//小手第一个帧动画
    private ImageView handBgView2;//向右滑的手帧动画
    private TextView titleView;
    private Activity activity;
    private String titleText;//标题文字
    private ImageView handImageView;//手的Imageview
    private AnimationSet showSetA;
    private AnimationSet hideSetA;
    /**
     * Y translation given to the hand before each play: the guide image's top plus its height,
     * less 10 pixels.
     */
    private float handOffsetY;//手的偏移量

    private AnimationSet showSetB;
    private AnimationSet hideSetB;
    private ViewGroup parentView;
    /**
     * Latest device rotation from the orientation listener, already quantized to 0, 90, 180 or
     * 270; it stays 0 until the listener reports.
     */
    private int rotation;
    private OrientationEventListener orientationListener;
    /**
     * 手势动画类型，0：竖屏时播放上滑手势，1：竖屏时播放右滑手势
     */
    private int gestureMode = 0;
    /**
     * 是否重复动画
     */
    private boolean repeating = false;
    /**
     * 动画开始前的基础延迟时间
     */
    private int baseDelay = 300;
    /**
     * 动画每一步的时长
     */
    private int stepDuration = 500;
    /**
     * 淡出动画时长
     */
    private int fadeOutDuration = 500;
    /**
     * Puts the hand back on screen and plays the sequence for the current mode; startRepeating
     * posts it, and later plays are chained from the animation end listeners.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            handImageView.setVisibility(VISIBLE);
            playByMode();
        }
    };

    /**
     * Private, so instances come only from the Builder; views are inflated here, but the
     * animations wait for layout because they need measured sizes.
     */
    private HandGestureFloatView(Activity activity, int backgroundColorHex,
                                 boolean repeating, String title, int mode) {
        super(activity);
        this.activity = activity;
        this.setBackgroundColor(backgroundColorHex);
        this.repeating = repeating;
        titleText = title;
        this.gestureMode = mode;
        initViews();
    }

    public static class Builder {
        private Activity activity;
        /**
         * Background colour and repeating have no setters, so every view from this Builder uses
         * this colour and repeats.
         */
        private int backgroundColorHex = Color.parseColor("#8f000000");
        private boolean repeating = true;
        private String title;
        private int mode = 0;

        public Builder(Activity activity) {
            this.activity = activity;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public HandGestureFloatView build() {
            return new HandGestureFloatView(activity, backgroundColorHex,
                    repeating, title, mode);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflater.inflate(R.layout.hand_gesture_guide_float_view, this, true);
        handImageView = findViewById(R.id.im_hand_view);
        titleView = findViewById(R.id.tv_title);
        if (titleText != null) {
            titleView.setText(titleText);
        }
        handBgView = findViewById(R.id.iv_gesture_hand_bg);
        handBgView2 = findViewById(R.id.iv_gesture_hand_bg2);
        // The listener only stores the quantized rotation; it is enabled on attach and disabled on
        // detach or in detach().
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                rotation = quantizeOrientation(orientation);
            }
        };
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The sequences depend on the guide images' measured height and width, which are zero
        // before layout, so they are rebuilt whenever the bounds change.
        if (changed) {
            buildSequenceA();
            buildSequenceB();
        }
    }

    /**
     * 用于实现第一种图片滑动的效果
     */
    private void buildSequenceA() {
        // Timeline with the default 300/500/500 ms: fade and scale in over 0–300 ms, move up by
        // the image height over 300–800 ms, hold, then fade and scale out over 1300–1800 ms.
        // Scaling pivots on the parent's bottom centre.
        Animation scaleIn = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 1.0f);
        Animation animAlpha = new AlphaAnimation(0.5f, 1f);
        int bgHeight = handBgView.getHeight();
        Animation moveUp = new TranslateAnimation(0f, 0f, 0f, -bgHeight);//向上移动动画
        Animation animAlphaOut = new AlphaAnimation(1f, 0f);
        Animation scaleOut = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 1.0f);

        //设置时间
        scaleIn.setDuration(baseDelay);
        animAlpha.setDuration(baseDelay);
        moveUp.setStartOffset(baseDelay);
        moveUp.setDuration(stepDuration);
        animAlphaOut.setStartOffset(baseDelay + 2 * stepDuration);
        animAlphaOut.setDuration(fadeOutDuration);
        scaleOut.setStartOffset(baseDelay + 2 * stepDuration);
        scaleOut.setDuration(fadeOutDuration);

        //设置上移动画
        showSetA = new AnimationSet(false);
        showSetA.addAnimation(animAlpha);
        showSetA.addAnimation(scaleIn);
        showSetA.addAnimation(moveUp);
        showSetA.addAnimation(animAlphaOut);
        showSetA.addAnimation(scaleOut);

        //设置上移时背景图的纵向伸缩动画
        hideSetA = new AnimationSet(false);
        // The guide image grows from zero height, anchored at its bottom, over 300–800 ms, then
        // shrinks to zero, anchored at its top, over 800–1300 ms, so it seems to follow the hand
        // up and then retract.
        Animation hideAnimA = new ScaleAnimation(1f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        hideAnimA.setStartOffset(baseDelay);
        hideAnimA.setDuration(stepDuration);
        Animation hideAnimB = new ScaleAnimation(1f, 1f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
        hideAnimB.setStartOffset(baseDelay + stepDuration);
        hideAnimB.setDuration(stepDuration);
        hideSetA.addAnimation(hideAnimA);
        hideSetA.addAnimation(hideAnimB);
    }

    /**
     * 构建右滑图片的动画效果及参数
     */
    private void buildSequenceB() {
        // Same timeline as sequence A, but the hand moves right by the second image's width and
        // scaling pivots on the parent's centre.
        Animation scaleIn = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, ScaleAnimation.RELATIVE_TO_PARENT,
                0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        Animation animAlpha = new AlphaAnimation(0.5f, 1f);
        int bgWidth = handBgView2.getWidth();
        Animation moveRight = new TranslateAnimation(0, bgWidth, 0, 0f);
        Animation animAlphaOut = new AlphaAnimation(1f, 0f);
        Animation scaleOut = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);

        scaleIn.setDuration(baseDelay);
        animAlpha.setDuration(baseDelay);
        moveRight.setStartOffset(baseDelay);
        moveRight.setDuration(stepDuration);
        animAlphaOut.setStartOffset(baseDelay + 2 * stepDuration);
        animAlphaOut.setDuration(fadeOutDuration);
        scaleOut.setStartOffset(baseDelay + 2 * stepDuration);
        scaleOut.setDuration(fadeOutDuration);

        showSetB = new AnimationSet(false);
        showSetB.addAnimation(animAlpha);
        showSetB.addAnimation(scaleIn);
        showSetB.addAnimation(moveRight);
        showSetB.addAnimation(animAlphaOut);
        showSetB.addAnimation(scaleOut);

        hideSetB = new AnimationSet(false);
        // The second image grows from zero width from its left edge over 300–800 ms, then shrinks
        // toward its right edge over 800–1300 ms.
        Animation hideAnimA = new ScaleAnimation(0, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimA.setStartOffset(baseDelay);
        hideAnimA.setDuration(stepDuration);
        Animation hideAnimB = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimB.setStartOffset(baseDelay + stepDuration);
        hideAnimB.setDuration(stepDuration);
        hideSetB.addAnimation(hideAnimA);
        hideSetB.addAnimation(hideAnimB);
    }

    /**
     * 开始重复播放动画
     *
     * @param initialDelay 首次播放前的延迟时间
     */
    public void startRepeating(int initialDelay) {
        // Turns repeating on even if the view was built without it; the first play runs after
        // initialDelay ms.
        repeating = true;
        postDelayed(repeatRunnable, initialDelay);
    }

    /**
     * 播放上下滑动的动画形式
     */
    private void playSequenceA() {
        // Places the hand at the image's left edge and 10 pixels above its bottom; for example, an
        // image at y 200 with height 150 puts the hand at y 340, so moveUp carries it to near the
        // image's top.
        float x = ViewCompat.getX(handBgView);
        int height = handBgView.getHeight();
        float y = ViewCompat.getY(handBgView);
        handOffsetY = y + height - 10;
        ViewCompat.setTranslationX(handImageView, x);
        ViewCompat.setTranslationY(handImageView, handOffsetY);
        // Built lazily if no layout pass has happened yet; the image height is then zero, so the
        // hand does not travel.
        if (showSetA == null) {
            buildSequenceA();
        }
        handImageView.startAnimation(showSetA);
        // Hides the other sequence's image so only this one shows.
        handBgView2.setVisibility(View.INVISIBLE);//设置左右移动的第一张图片不可见
        handBgView.startAnimation(hideSetA);
        hideSetA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                handBgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handBgView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showSetA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                handImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE plus clearAnimation leaves the hand hidden until the next play, where
                // repeatRunnable or the start listener shows it again.
                handImageView.setVisibility(View.GONE);
                //设置结束的动画后清除该动画
                handImageView.clearAnimation();
                // Without repeating the hint plays once; with it, the next play starts 1000 ms
                // after this one ends, so one play begins every 2800 ms with the defaults.
                if (!repeating) return;
                handImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playByMode();
                    }
                }, 1000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sequence B counterpart of playSequenceA: the hand starts at the second image's left edge, 10
     * pixels above its bottom, and travels right.
     */
    private void playSequenceB() {
        float x = ViewCompat.getX(handBgView2);
        int height = handBgView2.getHeight();
        float y = ViewCompat.getY(handBgView2);
        handOffsetY = y + height - 10;//设置手开始的位置
        ViewCompat.setTranslationX(handImageView, x);//设置横坐标值,控件被移动到新的x、y点
        ViewCompat.setTranslationY(handImageView, handOffsetY);
        if (showSetB == null) {
            //只有处于空的状态才执行
            buildSequenceB();
        }
        handImageView.startAnimation(showSetB);
        handBgView.setVisibility(View.INVISIBLE);//设置上下移动的第一张图片不可见
        handBgView2.startAnimation(hideSetB);
        hideSetB.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                handBgView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handBgView2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showSetB.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                handImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handImageView.setVisibility(View.GONE);
                //设置结束的动画后清除该动画
                handImageView.clearAnimation();
                if (!repeating) return;
                handImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束时再循环播放一次动画：调用该方法
                        playByMode();
                    }
                }, 1000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void playByMode() {
        // Mode 0 plays A in portrait and B in landscape, and mode 1 the reverse; 180 counts as
        // portrait, and any other mode plays nothing.
        if (gestureMode == 0) {
            if (rotation == 90 || rotation == 270) {
                //横屏
                playSequenceB();
            } else {
                playSequenceA();
            }
        } else if (gestureMode == 1) {
            //屏幕的旋转状态
            if (rotation == 90 || rotation == 270) {
                //横屏
                playSequenceA();
            } else {
                playSequenceB();
            }
        }
    }

    /**
     * 显示悬浮层时，判断是否存在相关的view，用来防止重复添加相同的view,同时设置当前view的大小和悬浮动画透明度
     */
    public void show() {
        if (activity == null) return;
        //获取到Activity界面中的根DecorView
        parentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getParent().getParent();
        // Everything below runs after showDelay ms and is skipped if the activity is gone or
        // finishing by then.
        parentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                //通过tag值找到view
                HandGestureFloatView hadView = parentView.findViewWithTag("HandGestureViewTag");
                setClickable(true);//将view设置为可点击状态
                // The tag lookup finds an overlay already in the host, so a second show() does not
                // add another one.
                if (hadView == null) {
                    setTag("HandGestureViewTag");//设置tag值用来判断当前view是否已被添加进去
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    parentView.addView(HandGestureFloatView.this);
                    fadeIn();
                }
                // With repeating, the first gesture plays showDelay ms after the overlay is added,
                // which is 1000 ms after show() with the default.
                if (repeating) {
                    startRepeating(showDelay);
                }
            }
        }, showDelay);
    }

    /**
     * Used both to delay adding the overlay and as the delay before the first play.
     */
    private int showDelay = 500;

    /**
     * 悬浮的动画的动画效果
     */
    private void fadeIn() {
        //加载动画效果
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.float_view_fade_in);
        // fillAfter keeps the faded-in state after the animation ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    /**
     * 取消掉
     */
    public void dismiss() {
        //执行淡出的动画
        Animation a = AnimationUtils.loadAnimation(activity, R.anim.float_view_fade_out);
        // Removal waits for the fade-out to end, and fillAfter keeps the view faded out until
        // then.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detach();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        a.setFillAfter(true);
        startAnimation(a);
    }

    /**
     * 删掉View
     */
    public void detach() {
        // Stops rotation tracking and removes the overlay from the host saved by show();
        // parentView is null until show() runs, so calling this earlier throws a
        // NullPointerException.
        orientationListener.disable();
        parentView.removeView(HandGestureFloatView.this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening starts on attach, so rotation is already known by the first play.
        orientationListener.enable();//开启方向的监听
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops sensor updates when the view leaves the window, so a removed overlay no longer
        // tracks rotation.
        orientationListener.disable();
        super.onDetachedFromWindow();
    }

    /**
     * Rounds to the nearest quarter turn: 100 gives 90, 200 gives 180, and both 320 and 30 give 0.
     * OrientationEventListener's unknown value of -1 is below 45 and gives 0.
     */
    public int quantizeOrientation(int degrees) {
        int quantizedRotation = 0;
        if (degrees >= 315 || degrees < 45) {
            quantizedRotation = 0;
        } else if (degrees >= 45 && degrees < 135) {
            quantizedRotation = 90;
        } else if (degrees >= 135 && degrees < 225) {
            quantizedRotation = 180;
        } else if (degrees >= 225 && degrees < 315) {
            quantizedRotation = 270;
        }
        return quantizedRotation;
    }
}
