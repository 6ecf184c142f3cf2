package MelbeVan;

/** A command the server has nothing to do for (ping, sleep, time, ...): it answers OK. */
class PassThroughCommand extends OkResponse {
    PassThroughCommand(ClientSession session, CommandFactory factory, boolean eofHeader) {
        super(session, new OkPacket(0, 0, 0, null), eofHeader);
    }
}
