package java.net;

import java.io.IOException;

/**
 * A DatagramSocket bound with address reuse, adding TTL control and group membership.
 */
public class MulticastSocket extends DatagramSocket {

/*************************************************************************/

    public MulticastSocket() throws IOException {
    super();
    }

    public MulticastSocket(int port) throws IOException {
    super(port);
    }

    /**
     * Runs inside the DatagramSocket constructor. Reuse is set before bind so that it applies to
     * that bind.
     */
    void socketBind(int port, InetAddress laddr) throws SocketException
    {
    // turn reuse addr on (option 4)
    socketImpl.setOption(SocketOptions.SO_REUSEADDR, new Integer(-1));

    socketImpl.bind(port, laddr);
    }

    /**
     * Sets the Time-to-live value
     */
    public void setTTL(byte ttl) throws IOException {
    socketImpl.setTTL(ttl);
    }

    /**
     * Gets the Time-to-live value
     */
    public byte getTTL() throws IOException {
    return socketImpl.getTTL();
    }

    /**
     * The multicast check runs before joining, so a refused caller never joins.
     */
    public void joinGroup(InetAddress mcastaddr) throws IOException {
    if (System.getSecurityManager() != null) {
        System.getSecurityManager().checkMulticast(mcastaddr);
    }
    socketImpl.join(mcastaddr);
    }

    public void leaveGroup(InetAddress mcastaddr) throws IOException {
    if (System.getSecurityManager() != null) {
        System.getSecurityManager().checkMulticast(mcastaddr);
    }
    socketImpl.leave(mcastaddr);
    }

    /**
     * Sets the interface on which multicast packets are sent (option 16, IP_MULTICAST_IF).
     */
    public void setInterface(InetAddress address) throws SocketException {
        socketImpl.setOption(SocketOptions.IP_MULTICAST_IF, address);
    }

    /**
     * Gets the interface on which multicast packets are sent (option 16, IP_MULTICAST_IF).
     */
    public InetAddress getInterface() throws SocketException {
        return (InetAddress)socketImpl.getOption(SocketOptions.IP_MULTICAST_IF);
    }

    /**
     * Sends a datagram packet with the given time-to-live.
     *
     * @see     java.net.MulticastSocket#setTTL(byte)
     */
    public void send(DatagramPacket p, byte ttl) throws IOException {
        // The socket's current TTL is read, so any other ttl is set before the send and the
        // previous one is restored after it.
        int origTTL = getTTL();
    boolean ttlChanged = (origTTL != ttl);

    /* Security Manager check */
    securityCheck: {
        SecurityManager secMgr = System.getSecurityManager();
        if (secMgr == null) { break securityCheck; }
        InetAddress address = p.getAddress();
        // Multicast destinations are checked together with the TTL. Others get a connect check,
        // which may first do a reverse lookup through getHostName.
        if (address.isMulticastAddress()) {
          secMgr.checkMulticast(address, ttl);
        }
        else {
          secMgr.checkConnect(address.getHostName(), p.getPort());
        }
      }

    /* Apply the requested TTL */
    if (ttlChanged) {
        setTTL(ttl);
    }

    try {
        /* Send the packet */
        send(p);
    } finally {
        /* Restore the previous TTL */
        if (ttlChanged) {
            setTTL((byte)origTTL);
        }
    }
    }
}
/* ends class MulticastSocket */
