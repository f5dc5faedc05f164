/*
 * Holds one received media frame, built by RelayClient and read by the decode threads. Setters
 * store references, so the data array is shared with whoever set it. offset holds the payload
 * length, not a start index: RelayClient sets it to the payload size and DecodeThread passes it as
 * the byte count. header packs the audio decode parameters, and type 1 marks the frames FrameQueue
 * accepts after a reset.
 */
package app.decoder;

public final class MediaFrame
{
  private int sequenceNumber = 0;
  /**
   * DecodeThread treats this as milliseconds when it compares it with the wall clock.
   */
  private long timestamp;
  private int type;
  private int streamId = 0;
  private byte[] data = null;
  private int offset = 0;
  private int flags;
  private int channelCount;
  private int bitsPerSample;
  private int codec;
  /**
   * This is not the payload size. RelayClient fills it from a stream field or sets it to 1, and
   * DecodeThread resets its clock on 1.
   */
  private int dataLength;
  private long header;

  public final int getSequenceNumber()
  {
    return this.sequenceNumber;
  }

  public final void setSequenceNumber(int sequenceNumber)
  {
    this.sequenceNumber = sequenceNumber;
  }

  public final void setHeader(long header)
  {
    this.header = header;
  }

  public final void setData(byte[] data)
  {
    this.data = data;
  }

  public final int getStreamId() {
    return this.streamId;
  }

  public final void setStreamId(int streamId) { this.streamId = streamId; }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final int getDataLength() {
    return this.dataLength;
  }

  public final void setDataLength(int dataLength) {
    this.dataLength = dataLength;
  }

  public final int getCodec() {
    return this.codec;
  }

  public final void setCodec(int codec) {
    this.codec = codec;
  }

  public final int getChannelCount() {
    return this.channelCount;
  }

  public final void setChannelCount(int channelCount) {
    this.channelCount = channelCount;
  }

  public final int getBitsPerSample() {
    return this.bitsPerSample;
  }

  public final void setBitsPerSample(int bitsPerSample) { this.bitsPerSample = bitsPerSample; }

  public final long getHeader()
  {
    return this.header;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final int getType() {
    return this.type;
  }

  public final void setOffset(int offset) {
    this.offset = offset;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final int getOffset() { return this.offset; }

  public final byte[] getData() {
    return this.data;
  }

  public final int getFlags() {
    return this.flags;
  }
}
