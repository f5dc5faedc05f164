/*
 * Runs a background decoding loop. It polls MediaFrames from a FrameQueue and holds each one until
 * its slot on a clock anchored at the first frame. It then feeds the frame to an h264Decoder
 * handle and hands the decoded bytes to a FrameListener. When a frame's size is not known, the
 * first decode goes into a scratch buffer and the size the decoder reports fixes the output
 * buffer. A semaphore that wakeUp refills gates each delivery. stopDecoding ends the loop, waits
 * for it, and then releases the handle and buffers.
 */
package app.decoder;

import com.avcodec.h264Decoder;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class DecodeThread2 extends Thread
{
  private FrameListener frameListener;
  private h264Decoder decoder;
  /**
   * Scratch decode target used only while the output size is unknown; it is dropped once a decode
   * reports a size that fits.
   */
  private byte[] frameBuffer = null;
  private byte[] outBuffer = null;
  private boolean stopped;
  // running from creation, so a stopDecoding that comes before run holds
  private boolean running = true;
  /**
   * True until run starts and again once it exits, so stopDecoding called before start does not
   * wait.
   */
  private boolean finished = true;
  /**
   * -1 means no decoder instance; a non-negative value came from InitDecoder and is released
   * through UninitDecoder.
   */
  private int decoderHandle = -1;
  /**
   * Codec value of the previous frame; a different value forces a decoder re-init.
   */
  private int lastSourceId = -1;
  /**
   * DecoderNal writes the decoded width and height here.
   */
  private int[] sizeOut = new int[2];
  private int outWidth = 0;
  private int outHeight = 0;
  private Semaphore signal;
  private FrameQueue frameQueue;

  public DecodeThread2(FrameListener frameListener, FrameQueue frameQueue)
  {
    this.frameListener = frameListener;
    this.frameQueue = frameQueue;
    this.signal = new Semaphore(0);
  }

  /**
   * Frame size in bytes at two bytes per pixel, or -1 for a non-positive side or a result past
   * Integer.MAX_VALUE. The product is taken in long, so 640 x 480 gives 614400, while 50000 x
   * 50000 gives -1 instead of wrapping.
   */
  private static int frameBytes(int width, int height)
  {
    if ((width <= 0) || (height <= 0))
      return -1;
    long size = (long) width * height * 2L;
    return size <= Integer.MAX_VALUE ? (int) size : -1;
  }

  public final void wakeUp()
  {
    if (this.signal != null)
    {
      // Draining before releasing keeps the permit count at one however often this runs, so
      // repeated calls never let several frames through.
      this.signal.drainPermits();
      this.signal.release();
    }
  }

  public final void stopDecoding()
  {
    this.running = false;
    int i = 0;
    // Each pass wakes the delivery semaphore so a loop blocked there sees running turn false;
    // twenty-one 50 ms waits pass before the interrupt.
    while (!this.finished)
    {
      wakeUp();
      try
      {
        Thread.sleep(50L);
        i++;
        if (i <= 20)
          continue;
        // give up waiting after about a second
        interrupt();
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this.stopped = true;
    this.outWidth = 0;
    this.outHeight = 0;
    if (this.decoder != null)
    {
      // Resetting the handle to -1 keeps it from being released a second time.
      if (this.decoderHandle >= 0)
      {
        this.decoder.UninitDecoder(this.decoderHandle);
        this.decoderHandle = -1;
      }
      this.decoder = null;
    }
    this.outBuffer = null;
  }

  public final void run()
  {
    this.finished = false;
    this.decoder = new h264Decoder();
    // One permit is put in place so the first decoded frame is delivered without waiting.
    wakeUp();
    // needSync asks for a new decoder handle and stays set while InitDecoder fails, so each
    // following frame retries; a baseTimestamp of -1 means no clock yet.
    boolean needSync = true;
    boolean needReset = false;
    long baseTimestamp = -1L;
    while (this.running)
    {
      // An empty or absent queue is checked every 100 ms; an interrupt during this sleep ends the
      // loop.
      if ((this.frameQueue == null) || (this.frameQueue.frameCount() <= 0))
      {
        try
        {
          sleep(100L);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          break;
        }
        continue;
      }
      MediaFrame frame = this.frameQueue.pollFrame();
      if (frame == null)
        continue;
      // after falling too far behind, skip frames until one of type 1 arrives
      if (needReset)
      {
        if (frame.getType() != 1)
          continue;
        needReset = false;
      }
      if (baseTimestamp == -1L)
        baseTimestamp = System.currentTimeMillis() - frame.getTimestamp();
      long timeDiff = Math.abs(System.currentTimeMillis() - baseTimestamp - frame.getTimestamp());
      // A frame within 500 ms of its slot, early or late, is held in 20 ms steps until it is 500
      // ms past the slot; one further off passes at once. Example: a frame due in 100 ms starts at
      // 100, the signed value then runs from -100 up to 500, so it leaves about 600 ms later.
      while ((timeDiff < 500L) && (this.running))
        try
        {
          sleep(20L);
          timeDiff = System.currentTimeMillis() - baseTimestamp - frame.getTimestamp();
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      try
      {
        // Past 2000 ms, fewer than twice getFlags() queued frames re-anchors the clock on this
        // frame, and more sets needReset. Example: 3000 ms with 10 queued and flags 3 sets
        // needReset, since 10 is not below 6. This frame is still decoded either way.
        if (timeDiff > 2000L)
          if (this.frameQueue.frameCount() < (long) frame.getFlags() * 2)
            baseTimestamp = System.currentTimeMillis() - frame.getTimestamp();
          else
            needReset = true;
        // A new codec value releases the current handle and forces a re-init, which also
        // recomputes the output size.
        if (this.lastSourceId != frame.getCodec())
        {
          if (this.decoderHandle >= 0)
          {
            this.decoder.UninitDecoder(this.decoderHandle);
            this.decoderHandle = -1;
          }
          needSync = true;
          this.lastSourceId = frame.getCodec();
        }
        if (needSync)
        {
          this.decoderHandle = this.decoder.InitDecoder();
          if (this.decoderHandle >= 0)
            needSync = false;
          // Size comes first from the frame's sequence-number and stream-id fields taken as width
          // and height, then from ResolutionTable indexed by the codec value; otherwise the
          // decoder must report it.
          int frameLength = frameBytes(frame.getSequenceNumber(), frame.getStreamId());
          if (frameLength > 0)
          {
            if ((this.outBuffer == null) || (this.outBuffer.length != frameLength))
              this.outBuffer = new byte[frameLength];
            this.outWidth = frame.getSequenceNumber();
            this.outHeight = frame.getStreamId();
            this.stopped = false;
          }
          else if ((frame.getCodec() >= 0) && (frame.getCodec() < ResolutionTable.resolutions.length))
          {
            if ((this.outBuffer == null) || (this.outBuffer.length != ResolutionTable.resolutions[frame.getCodec()][0] * ResolutionTable.resolutions[frame.getCodec()][1] * 2))
              this.outBuffer = new byte[ResolutionTable.resolutions[frame.getCodec()][0] * ResolutionTable.resolutions[frame.getCodec()][1] * 2];
            this.outWidth = ResolutionTable.resolutions[frame.getCodec()][0];
            this.outHeight = ResolutionTable.resolutions[frame.getCodec()][1];
            this.stopped = false;
          }
          else
          {
            // frame size unknown: decode into a large scratch buffer first
            this.stopped = true;
            this.outBuffer = null;
            this.frameBuffer = new byte[4147200];
          }
        }
        byte[] frameBytes = frame.getData();
        int trackId = frame.getChannelCount();
        int payloadType = frame.getBitsPerSample();
        int frameSize = frameBytes.length;
        int decodeResult = 0;
        if (this.stopped)
        {
          if ((this.frameBuffer != null) && (this.decoderHandle >= 0))
            decodeResult = this.decoder.DecoderNal(frameBytes, frameSize, 0, this.frameBuffer, this.sizeOut, trackId, payloadType, this.decoderHandle);
          int decodedLength = frameBytes(this.sizeOut[0], this.sizeOut[1]);
          if ((decodeResult > 0) && (decodedLength > 0) && (decodedLength <= this.frameBuffer.length))
          {
            this.outBuffer = new byte[decodedLength];
            System.arraycopy(this.frameBuffer, 0, this.outBuffer, 0, this.outBuffer.length);
            this.frameBuffer = null;
            this.stopped = false;
            this.outWidth = this.sizeOut[0];
            this.outHeight = this.sizeOut[1];
          }
        }
        else if ((this.outBuffer != null) && (this.decoderHandle >= 0))
        {
          decodeResult = this.decoder.DecoderNal(frameBytes, frameSize, 1, this.outBuffer, this.sizeOut, trackId, payloadType, this.decoderHandle);
          // The stored size is replaced only when the reported width is positive.
          if ((this.sizeOut[0] > 0) && (this.sizeOut[0] > 0))
          {
            this.outWidth = this.sizeOut[0];
            this.outHeight = this.sizeOut[1];
          }
        }
        if (decodeResult > 0)
        {
          // Waits up to 5 seconds for the permit wakeUp leaves; on timeout the frame is delivered
          // anyway. The listener gets the shared outBuffer, which the next decode overwrites.
          try
          {
            this.signal.tryAcquire(5L, TimeUnit.SECONDS);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          if (this.frameListener != null)
            this.frameListener.onFrame(this.outBuffer, this.outBuffer.length, this.outWidth, this.outHeight);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // Any exception in sizing, decoding or delivery ends the loop.
        break;
      }
    }
    // Lets stopDecoding stop waiting.
    this.finished = true;
    super.run();
  }
}
