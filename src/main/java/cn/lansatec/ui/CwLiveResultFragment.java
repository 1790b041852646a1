/*
 * Shows the outcome of a live face check: onCreateView reads the integer result_code argument,
 * treats 618 as a pass and inflates either the pass or the fail layout, then initView wires that
 * layout's single button and loads a sound. On a pass it also shows the captured face and plays a
 * scale animation. The one MediaPlayer field is shared by the button handlers and onDestroyView,
 * and whichever releases it sets it to null. Each way out of the page reports a next-step code
 * plus the stored resultCode to the configured ResultPageCallback, when one is set.
 */
package cn.lansatec.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import androidx.fragment.app.FragmentActivity;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.LiveStartActivityLandscape;
import cn.lansatec.libproject.R;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.libproject.view.RoundImageView;

public class CwLiveResultFragment extends CwBaseFragment {

    private MediaPlayer mediaPlayer;
    private AnimatorSet animatorSet;
    /**
     * Set from the arguments before initView runs, so initView's switch and onResultPageFinish
     * both see it.
     */
    private int resultCode;
    private boolean isSuccess;

    /**
     * Must run after resultCode is set, since the fail branch picks its sound from it; isSuccess
     * has to match the inflated layout, because it decides which view ids are looked up.
     */
    private void initView(boolean isSuccess, View view) {
        if (isSuccess) {
            // 成功
            view.findViewById(R.id.cw_live_result_pass).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Stopping and releasing before leaving keeps the sound from outliving the
                    // page, and nulling the field lets onDestroyView skip a second release.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    // getActivity is null once the fragment is detached, and then nothing is
                    // reported or finished.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    onResultPageFinish(722);
                    activity.finish();
                }
            });

            RoundImageView successImageView = view.findViewById(R.id.cw_live_success_imageview);
            View successMaskView = view.findViewById(R.id.cw_live_success_mask);
            ViewGroup.LayoutParams maskLayoutParams = successMaskView.getLayoutParams();
            ViewGroup.LayoutParams imageLayoutParams = successImageView.getLayoutParams();
            // Sizes the image 50 less than the mask's layout width and height, e.g. a 300 by 300
            // mask gives a 250 by 250 image.
            imageLayoutParams.width = maskLayoutParams.width - 50;
            imageLayoutParams.height = maskLayoutParams.height - 50;
            successImageView.setLayoutParams(imageLayoutParams);

            // Prefers the face bytes in serverBestFace and falls back to bestFace; if neither is
            // set or the bytes don't decode to a bitmap, the white color resource is shown
            // instead.
            byte[] face = Builder.serverBestFace;
            if (face == null) {
                face = Builder.bestFace;
            }
            if (face != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(face, 0, face.length);
                if (bitmap != null) {
                    successImageView.setImageBitmap(bitmap);
                } else {
                    successImageView.setImageDrawable(getResources().getDrawable(R.color.cw_white));
                }
            } else {
                successImageView.setImageDrawable(getResources().getDrawable(R.color.cw_white));
            }

            //添加动画
            final View drawCircleView = view.findViewById(R.id.cw_live_success_view);
            animatorSet = new AnimatorSet();
            // Both axes grow from 0 to full size over 1500 ms together, and the bounce
            // interpolator set on the AnimatorSet applies to both.
            ObjectAnimator oaX = ObjectAnimator.ofFloat(drawCircleView, "scaleX", 0, 1).setDuration(1500);
            ObjectAnimator oaY = ObjectAnimator.ofFloat(drawCircleView, "scaleY", 0, 1).setDuration(1500);
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.play(oaX).with(oaY);
            animatorSet.start();
            // Created here but started only at the end of initView, and only when sound is enabled
            // in the config.
            mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_success);
        } else {
            // 失败
            view.findViewById(R.id.cw_live_restart).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Reports 720, opens the start activity in landscape or portrait form per the
                    // config, then finishes this activity so the new one takes its place.
                    onResultPageFinish(720);
                    Builder.startActivity(activity, Builder.getCwLiveConfig().isLandscape() ? LiveStartActivityLandscape.class : LiveStartActivity.class);
                    activity.finish();
                }
            });

            // Picks the sound by failure code: 703, 713 and 706 each have their own clip, and any
            // other code plays the generic failure clip.
            switch (resultCode) {
                case 703:
                    // 认证超时
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_failed_timeout);
                    break;
                case 713:
                    // 网络检测失败
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_net_fail);
                    break;
                case 706:
                    // 认证失败
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_verfy_fail);
                    break;
                default:
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.lansatec_failed);
                    break;
            }
        }

        // Both branches assign mediaPlayer before this point; the sound plays only when the config
        // enables it.
        if (Builder.getCwLiveConfig().isPlaySound()) {
            mediaPlayer.start();
        }
    }

    /**
     * Looks the callback up at call time rather than caching it, and with no callback set the
     * report is dropped. nextOperation comes from the caller, while resultCode is the code this
     * page was shown for.
     */
    private void onResultPageFinish(int nextOperation) {
        ResultPageCallback resultPageCallback = Builder.getCwLiveConfig().getResultPageCallback();
        if (resultPageCallback == null) {
            return;
        }
        resultPageCallback.onResultPageFinish(nextOperation, resultCode);
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the exit is reported: 722 after a pass, the same code
        // the pass button sends, and 721 after a failure.
        super.onBackPressed();

        // 默认退出动作
        onResultPageFinish(isSuccess ? 722 : 721);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing result_code key reads as 0, which isn't 618, so the fail page is shown with
        // the generic failure sound.
        resultCode = getArguments().getInt("result_code");
        isSuccess = resultCode == 618;
        View view = inflater.inflate(isSuccess ? R.layout.cw_fragment_live_result_success : R.layout.cw_fragment_live_result_fail, container, false);

        initView(isSuccess, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Covers leaving without a button press, such as via back; the button handlers null the
        // field after releasing it, so this block skips them.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // end jumps the scale animation to its final values so it stops changing views that are
        // being destroyed.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }
}
