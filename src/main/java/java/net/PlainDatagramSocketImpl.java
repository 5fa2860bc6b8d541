package java.net;

import java.io.IOException;

/**
 * The VM's datagram socket (IPv4), which DatagramSocket loads by name ("java.net." +
 * impl.prefix + "DatagramSocketImpl"). The socket itself lives in the VM's natives.
 */
class PlainDatagramSocketImpl extends DatagramSocketImpl {

    /** The native socket, -1 once closed. */
    private int fdNum = -1;

    /** SO_TIMEOUT in ms, 0 for no limit; read by the native receive. */
    private int timeout;

    public PlainDatagramSocketImpl() {
    }

    protected native void create() throws SocketException;

    protected native void bind(int lport, InetAddress laddr) throws SocketException;

    protected native void send(DatagramPacket p) throws IOException;

    protected native void receive(DatagramPacket p) throws IOException;

    // The natives behind these four carry other names: the JDK's own libnet, loaded on the host,
    // already holds natives named after them for its own class of this name.

    protected void setTTL(byte ttl) throws IOException {
        setMulticastTTL(ttl & 0xFF);
    }

    protected byte getTTL() throws IOException {
        return (byte) getMulticastTTL();
    }

    protected void join(InetAddress inetaddr) throws IOException {
        membership(inetaddr, true);
    }

    protected void leave(InetAddress inetaddr) throws IOException {
        membership(inetaddr, false);
    }

    private native void setMulticastTTL(int ttl) throws IOException;

    private native int getMulticastTTL() throws IOException;

    private native void membership(InetAddress group, boolean join) throws IOException;

    protected native void close();

    private native void setIntOption(int opt, int value) throws SocketException;

    private native int getIntOption(int opt) throws SocketException;

    /**
     * 4 (SO_REUSEADDR) takes an Integer, non-zero for on; 16 (IP_MULTICAST_IF) an InetAddress;
     * 4102 (SO_TIMEOUT) an Integer of milliseconds.
     */
    public void setOption(int optID, Object value) throws SocketException {
        if (optID == SO_TIMEOUT) {
            timeout = ((Integer) value).intValue();
        } else if (optID == SO_REUSEADDR) {
            setIntOption(optID, ((Integer) value).intValue());
        } else if (optID == IP_MULTICAST_IF) {
            setIntOption(optID, ((InetAddress) value).address);
        } else {
            throw new SocketException("Invalid option " + optID);
        }
    }

    /**
     * 15 (SO_BINDADDR) and 16 (IP_MULTICAST_IF) give an InetAddress, 4102 (SO_TIMEOUT) an Integer.
     */
    public Object getOption(int optID) throws SocketException {
        if (optID == SO_TIMEOUT) {
            return new Integer(timeout);
        }
        if (optID != SO_BINDADDR && optID != IP_MULTICAST_IF) {
            throw new SocketException("Invalid option " + optID);
        }
        return InetAddress.createIPV4Address(getIntOption(optID));
    }

    // The JDK 8 form of DatagramSocketImpl declares these; the library never calls them.

    protected int peek(InetAddress i) throws IOException {
        throw new SocketException("peek not supported");
    }

    protected int peekData(DatagramPacket p) throws IOException {
        throw new SocketException("peekData not supported");
    }

    protected void setTimeToLive(int ttl) throws IOException {
        setTTL((byte) ttl);
    }

    protected int getTimeToLive() throws IOException {
        return getTTL() & 0xff;
    }

    protected void joinGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
        throw new SocketException("joinGroup not supported");
    }

    protected void leaveGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
        throw new SocketException("leaveGroup not supported");
    }
}
