/*
 * Hosts a centered GLMediaView and, once init runs, stacks optional overlays above it: a drawing
 * view, an inflated record layout, a full-image button and a progress bar. The setters for
 * resources, flags and the draw view only store values that init reads, so they must be called
 * before init. When the media view reports where its video is drawn, the update is posted to a
 * Handler. The overlays are then moved into the visible video area and the progress bar is hidden.
 * Link-status events and taps are passed on to listeners set from outside, and stopLink removes
 * every child.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class GLMediaViewContainer extends FrameLayout {

    private Context mContext;
    private GLMediaView mGLMediaView;

    /**
     * Camera id that init passes to bindCid. It stays null when the AttributeSet constructor is
     * used.
     */
    private Long mCid;

    private GLMediaView.LinkCameraStatusListener mLinkCameraStatusListener;

    private GLMediaView.RenderPostionCallBack mRenderPostionCallBack;

    /**
     * Bound to the looper of the thread that constructs the container. Render-position updates are
     * posted here before they touch child views.
     */
    private Handler mHandler = new Handler();

    private LayoutInflater mInflater;

    /**
     * -1 means no image resource is applied to the full-image button.
     */
    private int mRes = -1;

    /**
     * -1 means no record layout is inflated.
     */
    private int mLayoutRes = -1;

    private RelativeLayout mRecordText;

    private ProgressBar mProgressBar;

    private ImageView mFullImageView;

    private View mDrawView;

    /**
     * Read only by init, like the two flags below, so useProgress, disableFullImage and
     * showDrawView must be called before it.
     */
    private boolean mUserProgress = false;

    private boolean mDisableFullImage = false;

    private boolean showDrawView = false;

    public void useProgress(){
        mUserProgress = true;
    }

    public void disableFullImage(){ this.mDisableFullImage = true;}

    public void showDrawView(){
        showDrawView = true;
    }

    public View getDrawView(){
        if (mDrawView != null){
            return mDrawView;
        }
        return null;
    }
    /**
     * Must be set before init, which is where the view is added as a child.
     */
    public void setDrawView(View view){
        this.mDrawView = view;
    }

    private static final int DEFAULT_CAMERA_INDEX = 0;

    public GLMediaViewContainer(Context context, Long cid) {
        super(context);
        mContext = context;
        mCid = cid;
        mGLMediaView = new GLMediaView(mContext);
        addView(mGLMediaView);
        // addView gives the child FrameLayout.LayoutParams, so the cast holds. They are changed in
        // place to wrap content and center the view.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGLMediaView.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Children are added in the order draw view, record layout, full-image button, progress bar.
     * FrameLayout draws later children on top, so every overlay covers the media view added in the
     * constructor.
     */
    public void init() {
        mInflater = LayoutInflater.from(mContext);
        if (mDrawView != null){
            if (showDrawView){
                mDrawView.setVisibility(VISIBLE);
            }else {
                mDrawView.setVisibility(GONE);
            }
            addView(mDrawView);
        }

        if (mLayoutRes != -1) {
            // Inflated with this container as the parent but not attached, so it gets FrameLayout
            // params from its layout attributes and is added once, below.
            mRecordText = (RelativeLayout) mInflater.inflate(mLayoutRes, this, false);
            addView(mRecordText);
        }
        if (!mDisableFullImage) {
            mFullImageView = new ImageView(mContext);
            // A tap works only after setIFullCall, since mIFullCall is called without a null
            // check.
            mFullImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIFullCall.onFullImage();
                }
            });
            if (mRes != -1) {
                mFullImageView.setImageResource(mRes);
            }
            // Stays hidden until the first render position arrives.
            mFullImageView.setVisibility(View.GONE);

            addView(mFullImageView);
        }
        if (mUserProgress) {
            mProgressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams lpProgress = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpProgress.gravity = Gravity.CENTER;
            mProgressBar.setVisibility(View.VISIBLE);
            addView(mProgressBar, lpProgress);
        }


        // Binds camera index 0.
        mGLMediaView.bindCid(mCid, DEFAULT_CAMERA_INDEX);

        // These callbacks call mLinkCameraStatusListener directly, so
        // setOnLinkCameraStatusListener must come before any link event.
        mGLMediaView.setOnLinkCameraStatusListener(new GLMediaView.LinkCameraStatusListener() {
            @Override
            public void startToLink() {
                mLinkCameraStatusListener.startToLink();
            }

            @Override
            public void linkSucces() {
                mLinkCameraStatusListener.linkSucces();
            }

            @Override
            public void linkFailed(GLMediaView.LinkCameraError error) {
                // Every failure is passed on as TRIAL_TIME_OUT, whatever error the media view
                // reports.
                mLinkCameraStatusListener.linkFailed(GLMediaView.LinkCameraError.TRIAL_TIME_OUT);
            }
        });

        mGLMediaView.setRenderPostionCallBack(new GLMediaView.RenderPostionCallBack() {

            @Override
            public void setRenderPos(final int gl_w, final int gl_h, final int display_w, final int display_h) {
                // Posted to mHandler so the layout changes run on its thread. The null check
                // covers a stopLink that ran before the post executed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLMediaView != null) {
                            int bottomMargin;
                            int heightDisplay;
                            // Half the vertical gap left when the container is taller than the
                            // drawn video, since the video is centered. Example: a container 1000
                            // high with display_h 600 gives bottomMargin 200 and heightDisplay
                            // 600; a video at least as tall as the container gives 0 and the
                            // container height.
                            if (getHeight() <= display_h){
                                bottomMargin = 0;
                                heightDisplay = getHeight();
                            }else {
                                bottomMargin = (getHeight() - display_h) / 2;
                                heightDisplay = display_h;
                            }

                            int rightMargin;
                            int widthDisplay;
                            // Same rule horizontally; the width feeds the right margin and the
                            // draw view's width.
                            if (getWidth() <= display_w){
                                rightMargin = 0;
                                widthDisplay = (getWidth());
                            }else {
                                rightMargin = (getWidth() - display_w) / 2;
                                widthDisplay = display_w;
                            }



                            Log.i("RenderPos", "gl_h:" + gl_h + "---display_h:" + display_h + "---GLMediaViewContainer:" + (getHeight()));
                            if (mFullImageView != null) {
                                LayoutParams lp = (FrameLayout.LayoutParams) mFullImageView.getLayoutParams();
                                lp.width = LayoutParams.WRAP_CONTENT;
                                lp.height = LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                lp.rightMargin = 5;
                                lp.bottomMargin = bottomMargin;
                                // The right margin that takes effect is the video's side gap plus
                                // 5 pixels, so the button sits just inside the video's
                                // bottom-right corner.
                                lp.rightMargin = rightMargin + 5;

                                // The record overlay gets the same margins without the 5-pixel
                                // inset. It is repositioned only when the full-image button
                                // exists.
                                if (mRecordText != null) {
                                    FrameLayout.LayoutParams lp_record = (FrameLayout.LayoutParams) mRecordText.getLayoutParams();
                                    lp_record.bottomMargin = bottomMargin;
                                    lp_record.rightMargin = rightMargin;
                                    mRecordText.setLayoutParams(lp_record);
                                }

                                mFullImageView.setLayoutParams(lp);
                                // Shown in portrait. In landscape it is INVISIBLE, which still
                                // keeps its layout space.
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    mFullImageView.setVisibility(View.VISIBLE);
                                } else {
                                    mFullImageView.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (mDrawView != null){
                                // The draw view is centered and sized to the drawn video area.
                                FrameLayout.LayoutParams layoutParams = (LayoutParams) mGLMediaView.getLayoutParams();
                                FrameLayout.LayoutParams lpDrawView = (LayoutParams) mDrawView.getLayoutParams();
                                lpDrawView.gravity = Gravity.CENTER;
                                lpDrawView.width = widthDisplay;
                                lpDrawView.height = heightDisplay;
                                mDrawView.setLayoutParams(lpDrawView);

                            }

                            // Hidden on the first position report; nothing here shows it again.
                            if (mProgressBar != null){
                                if (mProgressBar.isShown()) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onTapup() {
                if (mRenderPostionCallBack != null) {
                    mRenderPostionCallBack.onTapup();
                }
            }
        });
    }

    /**
     * After removal the media view reference is dropped, so getGLMedia returns null and later
     * posted render updates skip their work. removeAllViews then detaches the overlays as well.
     */
    public void stopLink() {
        if (mFullImageView != null) {
            mFullImageView.setVisibility(View.GONE);
        }
        if (mGLMediaView != null) {
            removeView(mGLMediaView);
            mGLMediaView = null;
        }
        removeAllViews();
    }

    public GLMediaView getGLMedia() {
        return mGLMediaView;
    }

    /**
     * This pair needs a record layout set with setRecordTextRes before init. The full-image pair
     * needs init to have run without disableFullImage.
     */
    public void setRecordImgGone(){
        mRecordText.setVisibility(View.GONE);
    }

    public void setRecordImgVis(){
        mRecordText.setVisibility(View.VISIBLE);
    }

    public void setFullImgGone() {
        mFullImageView.setVisibility(View.GONE);
    }

    public void setFullImgVis() {
        mFullImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Resource ids are only stored here and applied in init, so they must be set before it.
     */
    public void setFullImgRes(int res) {
        mRes = res;
    }

    public void setRecordTextRes(int res) {
        mLayoutRes = res;
    }

    public void setOnLinkCameraStatusListener(GLMediaView.LinkCameraStatusListener listener) {
        mLinkCameraStatusListener = listener;
    }

    public void setRenderPostionCallBack(GLMediaView.RenderPostionCallBack listener) {
        mRenderPostionCallBack = listener;
    }

    /**
     * This constructor creates the GLMediaView without a camera id.
     */
    public GLMediaViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGLMediaView = new GLMediaView(mContext);
        addView(mGLMediaView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGLMediaView.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    protected IFullImageCall mIFullCall;

    public void setIFullCall(IFullImageCall listener){
        mIFullCall = listener;
    }

    public interface IFullImageCall {
        public void onFullImage();
    }
}
