package com.obvador.screenrecorder.easy.main.player;

/**
 * Posted through TaskExecutor to the main thread. It sets the source, then starts playback; an
 * empty path leaves the source unset.
 */
class VideoPathLoader implements Runnable {

    final PlayerActivity activity;
    final String path;

    VideoPathLoader(PlayerActivity activity, String videoPath) {
        this.activity = activity;
        this.path = videoPath;
    }

    @Override
    public void run() {
        activity.playerView.setVideoPath(path);
        activity.playerView.play();
    }
}
