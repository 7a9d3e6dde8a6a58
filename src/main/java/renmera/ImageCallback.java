package renmera;

import android.os.Bundle;

import java.io.File;

/**
 * What the capture side tells an {@link ImageTask} about one picture: its target size, crop,
 * rotation and name, which processing chain to run ({@link CaptureMode} code) and where the
 * result goes and is reported.
 */
public interface ImageCallback {

    /** The {@link CaptureMode} code of the chain to run: 1 save, 2 front-camera save, 3 HDR. */
    int getType();

    /** Target width in pixels. */
    int getWidth();

    /** Target height in pixels. */
    int getHeight();

    CropType getCropType();

    /** Degrees the camera rotates the picture by (0, 90, 180 or 270). */
    int getRotation();

    /** The picture's name as reported. */
    String getName();

    /** The captured file the HDR chain reads. */
    File getInputFile();

    /** Where the HDR chain writes its result. */
    File getOutputFile();

    /** Extra processing options handed to the processor as they are. */
    Bundle getOptions();

    Processor getProcessor();

    Reporter getReporter();

    /** Does the work of the HDR chain on a file. */
    interface Processor {
        void process(String inputPath, String outputPath, String key, Bundle options, int height, int width);
    }

    /** Told the final size once a picture's decode is set up. */
    interface Reporter {
        void report(String category, String action, String key, String name, int width, int height);
    }
}
