package com.obvador.screenrecorder.easy.main.floatingwindow.other;

/**
 * 倒计时结束的监听器
 */
public interface OnCountdownFinishListener {

	/** 倒计时结束的回调 */
	void onCountdownFinished();

}
