package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchScratchTest {
    @Test
    public void scratch() throws Exception {
        StitchTestImages.mount();
        String a = StitchTestImages.write(StitchTestImages.page(0, 50), "a.png");
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(a, o);
        System.out.println("SCRATCH bounds " + o.outWidth + "x" + o.outHeight + " " + o.outMimeType);
        new java.io.File(a).delete();
        System.out.println("SCRATCH exists " + new java.io.File(a).exists());
        o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(a, o);
        System.out.println("SCRATCH missing " + o.outWidth + "x" + o.outHeight + " " + b);
        System.out.println("SCRATCH class " + org.robolectric.shadow.api.Shadow.extract(BitmapFactory.decodeFile("/nope")));
    }
}
