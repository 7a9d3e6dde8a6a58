/*
 * Builds real 7z archives in a temporary folder with Apache Commons Compress and runs
 * ArchiveExtractor on them. It checks where an archive unpacks and when the face-resource check
 * passes: a pack with face_show, face_bg and face_info is ready, and one lacking face_info is not.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A downloaded face-resource pack (7z) is unpacked beside itself and is ready once its three files are there. */
public class FaceResourceUnpackTest {

    /**
     * Each test gets a fresh root folder, deleted afterwards, so unpacked directories never carry
     * over between runs.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each entry holds the text "content of <entry name>", so an extracted file can be matched to
     * the entry it came from.
     */
    private File pack(String name, String... entries) throws Exception {
        File archive = new File(folder.getRoot(), name);
        // Closing the output file finishes the archive; only after that can the extractor read it.
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            for (String entry : entries) {
                SevenZArchiveEntry e = new SevenZArchiveEntry();
                e.setName(entry);
                out.putArchiveEntry(e);
                out.write(("content of " + entry).getBytes(StandardCharsets.UTF_8));
                out.closeArchiveEntry();
            }
        }
        return archive;
    }

    @Test
    public void packIsUnpackedBesideItselfAndReadyOnlyWhenWhole() throws Exception {
        File whole = pack("sticker_12.7z", "faceres/face_show.webp", "faceres/face_bg.webp", "faceres/face_info.json");
        ArchiveExtractor.INSTANCE.extractArchive(whole.getAbsolutePath());
        File dir = ArchiveExtractor.INSTANCE.getExtractDir(whole.getAbsolutePath());
        // The extract directory is the archive's path without its extension: sticker_12.7z unpacks
        // into sticker_12 in the same folder.
        assertEquals(new File(folder.getRoot(), "sticker_12"), dir);
        assertEquals("content of faceres/face_info.json",
                new String(Files.readAllBytes(new File(dir, "faceres/face_info.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(ArchiveExtractor.INSTANCE.isFaceResourceReady(dir.getAbsolutePath()));

        // The same pack without face_info.json.
        File partial = pack("sticker_13.7z", "faceres/face_show.webp", "faceres/face_bg.webp");
        ArchiveExtractor.INSTANCE.extractArchive(partial.getAbsolutePath());
        assertFalse(ArchiveExtractor.INSTANCE.isFaceResourceReady(
                ArchiveExtractor.INSTANCE.getExtractDir(partial.getAbsolutePath()).getAbsolutePath()));
    }
}
