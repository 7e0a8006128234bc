/*
 * Turns raw PCM bytes from a WAV data chunk into timed samples on a track output. The constructor
 * checks the block size and derives a buffer of about a tenth of a second. feedInput copies bytes
 * into the output until that buffer fills, then commits all whole blocks as one sample stamped
 * from the frame count. reset sets the base time and clears the counters, and sendPacket publishes
 * the seek map and format.
 */
package app.core;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;

public final class PcmAudioSink implements SampleWriter {
   public final TrackFormat encoder;
   public final int bufferSize;
   public final TrackSink output;
   public final WavHeaderInfo format;
   public final ExtractorSink sink;
   public long baseTimeUs;
   public int pendingBytes;
   public long framesWritten;

   public PcmAudioSink(ExtractorSink sink, TrackSink output, WavHeaderInfo format, String mimeType, int pcmEncoding) throws MalformedDataException {
      this.sink = sink;
      this.output = output;
      this.format = format;
      int blockSize;
      // For 16-bit stereo, 16 * 2 / 8 = 4 bytes per block, and the header must agree or
      // construction throws.
      if ((blockSize = format.bitsPerSample * format.channelCount / 8) != format.blockSize) {
         int actual = format.blockSize;
         throw MalformedDataException.create((Throwable)null, "Expected block size: " + blockSize + "; got: " + actual);
      } else {
         int bytesPerSecond = format.sampleRate * blockSize;
         int bitrate = bytesPerSecond * 8;
         // At 44100 Hz with 4-byte blocks this gives 176400 bytes per second, a 17640-byte buffer
         // and a bitrate of 1411200. Very low rates still get at least one block.
         this.bufferSize = Math.max(blockSize, bytesPerSecond / 10);
         TrackFormatBuilder builder = new TrackFormatBuilder();
         builder.mimeType = MimeTypeHelper.normalize(mimeType);
         builder.averageBitrate = bitrate;
         builder.peakBitrate = bitrate;
         builder.maxInputSize = this.bufferSize;
         builder.channelCount = format.channelCount;
         builder.sampleRate = format.sampleRate;
         builder.pcmEncoding = pcmEncoding;
         this.encoder = new TrackFormat(builder);
      }
   }

   @Override
   public final boolean feedInput(ExtractorSource input, long bytesLeft) throws EOFException, InterruptedIOException, UnsupportedEncodingException, ReadFailureException, MalformedDataException, SourceAccessException {
      int pending;
      int target;
      while(bytesLeft > 0L && (pending = this.pendingBytes) < (target = this.bufferSize)) {
         int read;
         // A result of -1 ends the input, so the loop stops and the method reports completion.
         if ((read = this.output.sampleData(input, (int)Math.min((long)(target - pending), bytesLeft), true)) == -1) {
            bytesLeft = 0L;
         } else {
            this.pendingBytes += read;
            bytesLeft -= (long)read;
         }
      }

      int blockSize = this.format.blockSize;
      int frames;
      if ((frames = this.pendingBytes / blockSize) > 0) {
         long baseTime = this.baseTimeUs;
         long written = this.framesWritten;
         long sampleRate = (long)this.format.sampleRate;
         // For example, 44100 frames already written at 44100 Hz place this sample 1000000 µs
         // after baseTimeUs.
         long timeUs = baseTime + TimeMath.scaleLargeValue(written, 1000000L, sampleRate, RoundingMode.FLOOR);
         int size = frames * blockSize;
         // Bytes of a partial block stay pending and are passed along, so they start the next
         // sample.
         int remaining = this.pendingBytes - size;
         this.output.sampleMetadata(timeUs, 1, size, remaining, (byte[])null);
         this.framesWritten += (long)frames;
         this.pendingBytes = remaining;
      }

      return bytesLeft <= 0L;
   }

   @Override
   public final void sendPacket(int dataStart, long dataEnd) {
      WavSeekMapping seekMap = new WavSeekMapping(this.format, 1, dataStart, dataEnd);
      this.sink.setSeekMap(seekMap);
      this.output.format(this.encoder);
   }

   @Override
   public final void reset(long timeUs) {
      this.baseTimeUs = timeUs;
      this.pendingBytes = 0;
      this.framesWritten = 0L;
   }
}
