/*
 * Checks a_2's static helpers. f, g and e give the image type from an InputStream, a ByteBuffer
 * and a ParcelFileDescriptorRewinder. b, c and a give the orientation from the same three kinds of
 * source. Each helper asks a list of Glide ImageHeaderParsers in turn and returns the first answer
 * other than UNKNOWN or -1. A null source or an empty list gives those defaults, and a parser that
 * reads part of the data must not spoil the data for the next parser.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class A2Test {
    /** PNG signature and an IHDR chunk of a 1x1 RGBA image. */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10,
            0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0};
    /** JPEG start and an Exif segment whose only tag is orientation 6 (rotate 90). */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
            'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
            (byte) 0xFF, (byte) 0xD9};

    /**
     * Byte arrays the parsers may borrow while reading headers.
     */
    private final ArrayPool pool = new LruArrayPool();
    private final List<ImageHeaderParser> parsers =
            Arrays.asList(new DefaultImageHeaderParser(), new DefaultImageHeaderParser());

    /** A stream without mark support, so a_2 must wrap it. */
    private static InputStream unmarkable(byte[] data) {
        // FilterInputStream would otherwise pass markSupported on to ByteArrayInputStream, which
        // supports marks.
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    /**
     * Writes the data to a temporary file and opens it read-only. The rewinder lets each parser
     * read from the start of the file.
     */
    private ParcelFileDescriptorRewinder rewinder(byte[] data) throws Exception {
        File file = File.createTempFile("image", ".bin");
        Files.write(file.toPath(), data);
        return new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Test
    public void typeAndOrientationFromStreamBufferAndRewinder() throws Exception {
        assertEquals(ImageType.PNG_A, a_2.f(parsers, unmarkable(PNG), pool));
        // A ByteArrayInputStream supports marks, so the same header is read here without wrapping.
        assertEquals(ImageType.JPEG, a_2.f(parsers, new ByteArrayInputStream(JPEG), pool));
        // The Exif segment gives orientation 6, and the PNG has none, so it gives -1.
        assertEquals(6, a_2.b(parsers, unmarkable(JPEG), pool));
        assertEquals(-1, a_2.b(parsers, unmarkable(PNG), pool));

        assertEquals(ImageType.PNG_A, a_2.g(parsers, ByteBuffer.wrap(PNG)));
        assertEquals(6, a_2.c(parsers, ByteBuffer.wrap(JPEG), pool));

        assertEquals(ImageType.JPEG, a_2.e(parsers, rewinder(JPEG), pool));
        assertEquals(6, a_2.a(parsers, rewinder(JPEG), pool));
    }

    @Test
    public void firstKnownAnswerWinsAndNothingGivesUnknown() throws Exception {
        // Reads part of what it is given and knows nothing: the next parser must start over.
        ImageHeaderParser blind = new ImageHeaderParser() {
            @Override
            public ImageType getType(InputStream is) throws IOException {
                is.read(new byte[4]);
                return ImageType.UNKNOWN;
            }

            @Override
            public ImageType getType(ByteBuffer buffer) {
                return ImageType.UNKNOWN;
            }

            @Override
            public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
                is.read(new byte[4]);
                return -1;
            }

            @Override
            public int getOrientation(ByteBuffer buffer, ArrayPool byteArrayPool) {
                return -1;
            }
        };
        // blind takes four bytes and answers nothing. The real parser must still find JPEG and
        // orientation 6, so a_2 gives each parser the data from the start again.
        assertEquals(ImageType.JPEG, a_2.f(Arrays.asList(blind, new DefaultImageHeaderParser()), unmarkable(JPEG), pool));
        assertEquals(6, a_2.b(Arrays.asList(blind, new DefaultImageHeaderParser()), unmarkable(JPEG), pool));
        assertEquals(ImageType.UNKNOWN, a_2.f(Collections.singletonList(blind), unmarkable(JPEG), pool));
        // A null source gives UNKNOWN or -1 without calling any parser.
        assertEquals(ImageType.UNKNOWN, a_2.f(parsers, null, pool));
        assertEquals(ImageType.UNKNOWN, a_2.g(parsers, null));
        assertEquals(-1, a_2.b(parsers, null, pool));
        assertEquals(-1, a_2.c(parsers, null, pool));
        // An empty parser list gives -1.
        assertEquals(-1, a_2.b(Collections.emptyList(), unmarkable(JPEG), pool));
    }
}
