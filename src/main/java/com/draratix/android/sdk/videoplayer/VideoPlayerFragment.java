/*
 * Plays one video from a URL, full screen, in a RelativeLayout built in code, with a close button
 * at the top right and a controller overlay that starts hidden. Taps on the layout, the close
 * button, and playback completion or error are all forwarded to the presenter field. The presenter
 * drives the view back through the overridden methods that start, pause, show or hide the
 * controller, update the countdown and finish the activity. setPresenter must be called before the
 * view is shown, because the listeners, onResume and onPause call it without a null check.
 * pauseVideoPlayer records the position, and onResume passes it back to the presenter, so playback
 * resumes where it stopped.
 */
package com.draratix.android.sdk.videoplayer;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.draratix.android.sdk.graphics.DraraTixCloseButton;
import com.draratix.android.sdk.graphics.DraraTixVideoController;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.Utils;

public class VideoPlayerFragment extends Fragment implements VideoPlayerContract.b {

    // generated id for the root layout
    private static int layoutId = Utils.generateViewIdCompat();

    private DraraTixCloseButton closeButton;
    private VideoPlayerContract.a presenter;
    private VideoView videoView;
    private DraraTixVideoController videoController;
    /**
     * Read from the "URL" argument in onCreate and parsed into the VideoView's source in
     * onViewCreated.
     */
    private String url;
    /**
     * Position in milliseconds from VideoView.getCurrentPosition. It stays 0 until the first
     * pause, so the first onResume starts playback at the beginning.
     */
    private int pausedPosition;


    @NonNull
    public static VideoPlayerFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The argument bundle is kept by the framework when the fragment is recreated, so onCreate
        // can read the URL back under the same key.
        args.putString("URL", url);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance, so that the arguments
        // bundle exists.
        url = getArguments().getString("URL");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the controller's layout params from the activity after a configuration change,
        // since the ones from onCreateView match the old configuration.
        videoController.setLayoutParams(DraraTixVideoController.getVideoControllerLayout(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(layoutId);

        RelativeLayout.LayoutParams videoparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        videoparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView = new VideoView(getContext().getApplicationContext());
        layout.addView(videoView, videoparams);

        closeButton = new DraraTixCloseButton(getContext().getApplicationContext(), true);
        Utils.assertRunningOnMainThread();
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int noMargin = 0;
        int edgeMargin = DraraTixViewUtilities.convertDpToPixel(8, getContext());
        // Margins are left, top, right, bottom, so the button sits 8 dp in from the top and right
        // edges only.
        closeButtonParams.setMargins(noMargin, edgeMargin, edgeMargin, noMargin);
        layout.addView(closeButton, closeButtonParams);

        videoController = new DraraTixVideoController(getContext().getApplicationContext(), false);
        videoController.setId(Utils.generateViewIdCompat());
        videoController.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams videoControllerParams = DraraTixVideoController.getVideoControllerLayout(getActivity());
        layout.addView(videoController, videoControllerParams);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current visibility instead of flipping it here. Visibility changes
                // only through setVideoControllerVisible and setVideoControllerInvisible.
                presenter.toggleVideoControllerVisibility(videoController.getVisibility());
            }
        });

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                presenter.finishVideo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors end playback the same way as completion and the close button.
                presenter.finishVideo();
                // Returning true marks the error as handled, so VideoView shows no dialog and
                // does not call the completion listener as well.
                return true;
            }
        });
        // Set here because onViewCreated runs before onResume, so the source exists by the time
        // playVideo is requested.
        videoView.setVideoURI(Uri.parse(url));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.finishVideo();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isPlaying check avoids restarting a video that is already running.
        if (videoView != null && !videoView.isPlaying()) {
            presenter.playVideo(pausedPosition);
        }
    }

    @Override
    public void onPause() {
        // When the video is not playing, pausedPosition keeps its last recorded value.
        if (videoView.isPlaying()) {
            presenter.pauseVideo();
        }
        super.onPause();
    }

    @Override
    public void startVideoPlayer(int seekPosition) {
        videoView.requestFocus();
        // Seeks before starting, so a pausedPosition of 12000 resumes at the 12-second mark.
        videoView.seekTo(seekPosition);
        videoView.start();
    }

    @Override
    public void exitVideoPlayer() {
        getActivity().finish();
    }

    @Override
    public void pauseVideoPlayer() {
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void updateCountDownTimer() {
        // Remaining time in milliseconds: a 60000 duration at position 15000 shows 45000.
        videoController.updateDurationWidget(videoView.getDuration() - videoView.getCurrentPosition());
    }

    @Override
    public void setPresenter(@NonNull Object presenter) {
        // Casts and delegates to the typed overload, so passing an object of another type throws
        // ClassCastException.
        setPresenter((VideoPlayerContract.a) presenter);
    }

    @Override
    public void setVideoControllerInvisible() {
        videoController.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVideoControllerVisible() {
        videoController.setVisibility(View.VISIBLE);
    }

    public void setPresenter(@NonNull VideoPlayerContract.a presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object getPresenter() {
        // Returns the same instance as getVideoPlayerPresenter, which is null until setPresenter
        // has been called.
        return (Object)getVideoPlayerPresenter();
    }

    public VideoPlayerContract.a getVideoPlayerPresenter() {
        return this.presenter;
    }
}
