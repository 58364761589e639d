/*
 * Worker thread that feeds pendingInputs to the codec in FIFO order. It clears writerStopped on
 * start and sets it with notifyAll on exit, so release can wait for it to finish.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import com.obvador.screenrecorder.easy.media.frame.EncodedFrame;

class EncodedFrameWriter implements Runnable {

	final MediaEncoder encoder;

	EncodedFrameWriter(MediaEncoder encoder) {
		this.encoder = encoder;
	}

	@Override
	public void run() {
		synchronized (encoder.lock) {
			encoder.writerStopped = false;
		}
		while (encoder.isRecording && !encoder.stopRequested) {
			EncodedFrame frame = null;
			synchronized (encoder.lock) {
				// It waits only when the queue is empty and is woken by requestFrame, stop or
				// release through notifyAll.
				if (encoder.isRecording && !encoder.stopRequested && encoder.pendingInputs.isEmpty()) {
					try {
						encoder.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				if (!encoder.pendingInputs.isEmpty()) {
					// get frame object from beginning of pendingInputs
					frame = encoder.pendingInputs.remove(0);
				}
			}
			if (frame != null) {
				// The frame is returned to its owner afterwards, and requestFrame wakes the drain
				// thread to collect the encoded output.
				encoder.encodeFrame(frame.buffer, frame.getSize(), frame.presentationTimeUs);
				frame.release();    // release
				encoder.requestFrame();    // request next frame
			}
		}
		synchronized (encoder.lock) {
			encoder.writerStopped = true;
			encoder.lock.notifyAll();
		}
	}

}
