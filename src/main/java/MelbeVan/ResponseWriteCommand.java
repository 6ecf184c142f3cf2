/*
 * A command result that encodes one error packet with the session's charset and options and writes
 * all of its bytes to the session output.
 */
package MelbeVan;

final class ResponseWriteCommand extends CommandResult
{
  private final ErrorPacket error;

  public ResponseWriteCommand(ClientSession session, ErrorPacket error)
  {
    super(session);
    this.error = error;
  }

  @Override
  public void writeOutput() throws RuntimeException
  {
    byte[] data = PacketEncoder.encode(session.getCharset(), error, session.getOptions());
    session.getOutput().write(data, 0, data.length);
  }

  @Override
  public long getContentLength()
  {
    // Returns -1 rather than the packet size, which is known only once writeOutput encodes the
    // packet.
    return -1;
  }
}
