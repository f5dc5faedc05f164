/*
 * Buffers up to 150 MediaFrames in FIFO order between the relay client and a decode thread;
 * polling and offering are synchronized on the queue. waitingForKey starts true, so the first
 * frame ever accepted is type 1.
 */
package app.decoder;

import java.util.LinkedList;

public final class FrameQueue
{
  private LinkedList frames = new LinkedList();
  private boolean waitingForKey = true;

  public final synchronized MediaFrame pollFrame()
  {
    MediaFrame frame = null;
    if (this.frames.size() > 0) {
      frame = (MediaFrame)this.frames.get(0);
      this.frames.remove(0);
    }
    return frame;
  }

  /**
   * Returns true only when the frame was stored; a non-type-1 frame offered while waiting is
   * dropped. When 150 frames are queued, the next offer discards all of them first.
   */
  public final synchronized boolean offerFrame(MediaFrame frame) {
    boolean flag = false;
    // on overflow the queue is emptied and refilled only from the next type-1 frame
    if (150 <= this.frames.size()) {
      this.frames.clear();
      this.waitingForKey = true;
    }
    if ((!this.waitingForKey) || (frame.getType() == 1)) {
      if (this.frames.add(frame)) {
        this.waitingForKey = false;
        flag = true;
      }
    }
    return flag;
  }

  public final int frameCount() {
    return this.frames.size();
  }
}
