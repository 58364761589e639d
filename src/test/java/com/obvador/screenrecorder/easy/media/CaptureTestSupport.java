package com.obvador.screenrecorder.easy.media;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.IInterface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The system's side of a screen recording under Robolectric, for every test that records. */
public final class CaptureTestSupport {

    /** Robolectric's codec has no input Surface and no signalEndOfInputStream: these two stand in. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(false));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            native_queueInputBuffer(native_dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** A stand-in for the system's projection binder: it logs the calls and keeps the callback that start registers. */
    public static class Projection {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public IMediaProjectionCallback callback;

        /** The Intent the consent screen returns: it carries the projection binder. */
        public Intent consentIntent() {
            final IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                    IMediaProjection.class.getClassLoader(), new Class[]{IMediaProjection.class},
                    (proxy, method, args) -> {
                        calls.add(method.getName());
                        if (method.getName().equals("start")) callback = (IMediaProjectionCallback) args[0];
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                    });
            Binder binder = new Binder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    return projection;
                }
            };
            Intent data = new Intent();
            data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
            return data;
        }
    }
}
