/*
 * Checks that DuVideoFileInfo stores its info inside the MP4 file, so the info survives a rename.
 * A minimal file holds only an 'ftyp' box and an empty 'mdat' box. The test writes the info twice
 * without replacing, reads it back after renaming the file, then writes with replacing on and
 * checks the length and the new value.
 */
package com.obvador.screenrecorder.easy.media.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DuVideoFileInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void infoTravelsInsideTheVideoFile() throws Exception {
        File video = folder.newFile("a.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // an 'ftyp' box and an empty 'mdat' box, as a muxer writes them
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    0, 0, 0, 8, 'm', 'd', 'a', 't'});
        }
        // A file with no info written reads as null.
        assertNull(DuVideoFileInfo.readFromFile(video));

        DuVideoFileInfo info = new DuVideoFileInfo();
        info.setDate(1000L);
        DuVideoFileInfo.writeToFile(video, info, false);
        info.setDate(2000L);
        // A second write with false does not replace the first: after the rename the date still
        // reads 1000.
        DuVideoFileInfo.writeToFile(video, info, false);
        File renamed = new File(folder.getRoot(), "b.mp4");
        video.renameTo(renamed);
        // The info is found under the new name, so it travels in the file's contents rather than
        // being keyed by path.
        assertEquals(1000L, DuVideoFileInfo.readFromFile(renamed).getDate());

        long length = renamed.length();
        DuVideoFileInfo.writeToFile(renamed, info, true);
        // Writing with true replaces the info in place: the file length is unchanged and the date
        // reads 2000.
        assertEquals(length, renamed.length());
        assertEquals(2000L, DuVideoFileInfo.readFromFile(renamed).getDate());
        // A game package that was never set reads back as an empty string.
        assertEquals("", DuVideoFileInfo.readFromFile(renamed).getGamePkg());
    }
}
