/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not unknown. Three sources are handled: an InputStream, a ByteBuffer
 * and a ParcelFileDescriptorRewinder. Streams are marked once and reset after each parser, so
 * every parser reads from the image start. Descriptors are rewound and reopened for each parser. d
 * and h hold the shared loops, and the g_2 and h_2 callbacks wrap one parser call each.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
   public static int b(List<ImageHeaderParser> parsers, InputStream stream, final ArrayPool bufferPool) throws IOException {
      // A null stream gives the unknown orientation without asking any parser.
      if (stream == null) {
         return ImageHeaderParser.UNKNOWN_ORIENTATION;
      } else {
         if (!stream.markSupported()) {
            // Wrapping in RecyclableBufferedInputStream adds mark and reset support, using buffers
            // from the pool.
            stream = new RecyclableBufferedInputStream(stream, bufferPool);
         }

         // Marks with a read limit of 5242880 bytes (5 MiB). A parser that reads beyond this can
         // make the later reset fail with an IOException.
         stream.mark(5242880);
         final InputStream markedStream = stream;
         return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
               int orientation;
               try {
                  orientation = parser.getOrientation(markedStream, bufferPool);
               } finally {
                  // Reset runs in finally, so the next parser starts at the mark even after a
                  // parser throws, although the exception still propagates.
                  markedStream.reset();
               }

               return orientation;
            }
         });
      }
   }

   /**
    * Stops at the first known orientation. For example, if the first parser returns unknown and
    * the second returns 6, the result is 6 and later parsers are not called. An empty list gives
    * unknown.
    */
   public static int d(List<ImageHeaderParser> parsers, g_2 orientationParser) throws IOException {
      int index = 0;

      for(int size = parsers.size(); index < size; ++index) {
         int orientation = orientationParser.a(parsers.get(index));
         if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
            return orientation;
         }
      }

      return ImageHeaderParser.UNKNOWN_ORIENTATION;
   }

   public static ImageType f(List<ImageHeaderParser> parsers, InputStream stream, final ArrayPool bufferPool) throws IOException {
      // A null stream gives ImageType.UNKNOWN without asking any parser.
      if (stream == null) {
         return ImageType.UNKNOWN;
      } else {
         if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, bufferPool);
         }

         stream.mark(5242880);
         final InputStream markedStream = stream;
         return h(parsers, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
               ImageType type;
               try {
                  type = parser.getType(markedStream);
               } finally {
                  markedStream.reset();
               }

               return type;
            }
         });
      }
   }

   public static ImageType g(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
      // A null buffer gives UNKNOWN. The same buffer object is handed to each parser in turn.
      return buffer == null ? ImageType.UNKNOWN : h(parsers, new h_2() {
         @Override
         public ImageType a(ImageHeaderParser parser) throws IOException {
            return parser.getType(buffer);
         }
      });
   }

   /**
    * Same first-known-wins loop as d, but for image types. An empty list gives UNKNOWN.
    */
   public static ImageType h(List<ImageHeaderParser> parsers, h_2 typeParser) throws IOException {
      int index = 0;

      for(int size = parsers.size(); index < size; ++index) {
         ImageType type = typeParser.a(parsers.get(index));
         if (type != ImageType.UNKNOWN) {
            return type;
         }
      }

      return ImageType.UNKNOWN;
   }

   public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool bufferPool) throws IOException {
      return d(parsers, new g_2() {
         @Override
         public int a(ImageHeaderParser parser) throws IOException {
            InputStream stream = null;
            int orientation;
            try {
               // Each parser gets a fresh buffered stream over the descriptor, which rewindAndGet
               // has just moved back to the start.
               stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), bufferPool);
               orientation = parser.getOrientation(stream, bufferPool);
            } finally {
               if (stream != null) {
                  try {
                     // A failure to close is ignored, so it cannot hide the parser's result or
                     // exception.
                     stream.close();
                  } catch (IOException ignored) {
                  }
               }
               // Rewinds again afterwards, leaving the descriptor at the start for the next parser
               // or caller.
               rewinder.rewindAndGet();
            }

            return orientation;
         }
      });
   }

   public static int c(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool bufferPool) throws IOException {
      // A null buffer gives the unknown orientation without asking any parser.
      return buffer == null ? ImageHeaderParser.UNKNOWN_ORIENTATION : d(parsers, new g_2() {
         @Override
         public int a(ImageHeaderParser parser) throws IOException {
            return parser.getOrientation(buffer, bufferPool);
         }
      });
   }

   public static ImageType e(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool bufferPool) throws IOException {
      return h(parsers, new h_2() {
         @Override
         public ImageType a(ImageHeaderParser parser) throws IOException {
            InputStream stream = null;
            ImageType type;
            try {
               stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), bufferPool);
               type = parser.getType(stream);
            } finally {
               if (stream != null) {
                  try {
                     stream.close();
                  } catch (IOException ignored) {
                  }
               }
               rewinder.rewindAndGet();
            }

            return type;
         }
      });
   }

   /**
    * One orientation query against a single parser. The callbacks above use it to hide how the
    * source is reset.
    */
   public interface g_2 {
      int a(ImageHeaderParser parser) throws IOException;
   }

   /**
    * One type query against a single parser, used by h the same way g_2 is used by d.
    */
   public interface h_2 {
      ImageType a(ImageHeaderParser parser) throws IOException;
   }
}
